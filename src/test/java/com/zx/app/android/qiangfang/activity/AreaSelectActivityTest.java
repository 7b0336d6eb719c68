/*
 * Checks the area picker opened from the demand form. Its two lists come from the stored areas of
 * the located city, and a district tap then a business tap finishes it with a result that fills
 * the form's area line. Opening the picker again must show the picked district's businesses. Both
 * the form and the picker are built by hand from the intents Robolectric records, and results are
 * handed back with receiveResult.
 */
package com.zx.app.android.qiangfang.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.zx.app.android.qiangfang.Backend;
import com.zx.app.android.qiangfang.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

@RunWith(RobolectricTestRunner.class)
public class AreaSelectActivityTest {

	@Rule
	public final TestRule backend = Backend.rule();

	/**
	 * Builds a fresh view for each position and reads its text through the view's tag, which holds
	 * the row's TextView.
	 */
	private static List<String> rows(ListView list) {
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			rows.add(((TextView) list.getAdapter().getView(i, null, list).getTag()).getText().toString());
		}
		return rows;
	}

	/**
	 * Stores the recorded start-for-result in request[0], so the caller can later hand the
	 * picker's answer back against the same intent.
	 */
	private static AreaSelectActivity open(DemandPublishActivity publish, IntentForResult[] request) {
		publish.OnClickSelectArea(null);
		request[0] = shadowOf(publish).getNextStartedActivityForResult();
		return Robolectric.buildActivity(AreaSelectActivity.class, request[0].intent).setup().get();
	}

	@Test
	public void anAreaAndBusinessPickedFromTheCitysStoredAreasFillTheDemand() {
		MainActivity main = MainActivityTest.launchWithoutCity(); // located in 成都
		MainActivityTest.tab(main, R.id.activity_main_demand);
		shadowOf(main).clearNextStartedActivities();
		MainActivityTest.shownTab(main).findViewById(R.id.title_right_tv).performClick();
		Intent publishIntent = shadowOf(main).getNextStartedActivity();
		DemandPublishActivity publish = Robolectric.buildActivity(DemandPublishActivity.class, publishIntent).setup().get();

		IntentForResult[] request = new IntentForResult[1];
		AreaSelectActivity picker = open(publish, request);
		// The district and business lists are found inside the pull-down menu by the ids 2 and 3.
		ListView areas = (ListView) picker.findViewById(R.id.activity_area_select_pulldownmenu).findViewById(2);
		ListView businesses = (ListView) picker.findViewById(R.id.activity_area_select_pulldownmenu).findViewById(3);
		assertEquals(List.of("不限", "锦江区", "青羊区", "武侯区", "高新区"), rows(areas));
		// Position 1 skips 不限 and picks 锦江区, whose businesses then load into the second list.
		areas.performItemClick(null, 1, 1);
		assertEquals(List.of("不限", "春熙路", "盐市口"), rows(businesses));
		businesses.performItemClick(null, 1, 1);

		ShadowActivity picked = shadowOf(picker);
		assertTrue(picker.isFinishing());
		assertEquals(Activity.RESULT_OK, picked.getResultCode());
		// The value checked is the one the picker returns for 春熙路 in key_data2.
		assertEquals("51010401", picked.getResultIntent().getStringExtra("key_data2"));
		shadowOf(publish).receiveResult(request[0].intent, picked.getResultCode(), picked.getResultIntent());
		// The form joins district and business with two spaces.
		assertEquals("锦江区  春熙路", ((TextView) publish.findViewById(R.id.activity_demand_publish_area)).getText());

		// opened again, the picker shows the area picked with its businesses
		picker = open(publish, request);
		// No tap happens this time, so the business rows shown come from the earlier pick.
		businesses = (ListView) picker.findViewById(R.id.activity_area_select_pulldownmenu).findViewById(3);
		assertEquals(List.of("不限", "春熙路", "盐市口"), rows(businesses));
	}
}
