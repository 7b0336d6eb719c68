/*
 * Checks the city picker opened from the house tab's left title, with the app launched without a
 * saved city. A stored city tapped in the list finishes the picker. Once its result is handed
 * back, the main screen shows that city and saves its id under city_id_key. A tap on a section
 * label must leave the picker open, while a tap on the located city in the header still finishes
 * it. Both taps go through touch events via HouseActivityTest.tap.
 */
package com.zx.app.android.qiangfang.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.zx.app.android.qiangfang.Backend;
import com.zx.app.android.qiangfang.R;
import com.zx.app.android.qiangfang.model.AreaInfo;
import com.zx.app.android.qiangfang.util.PreferencesStore;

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
public class CitySelectActivityTest {

	@Rule
	public final TestRule backend = Backend.rule();

	@Test
	public void aCityPickedFromTheStoredCitiesBecomesTheHouseTabsCity() {
		MainActivity main = MainActivityTest.launchWithoutCity(); // located in 成都
		shadowOf(main).clearNextStartedActivities();
		MainActivityTest.shownTab(main).findViewById(R.id.title_left_tv).performClick();
		IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
		CitySelectActivity picker = Robolectric.buildActivity(CitySelectActivity.class, request.intent).setup().get();
		// The located-city header shows 成都 before any pick.
		assertEquals("成都", ((TextView) picker.findViewById(R.id.item_cityselect_city)).getText());

		ListView list = (ListView) picker.findViewById(R.id.activity_cityselect_xlistview);
		// Only rows holding an AreaInfo count as cities. Rows of other types are skipped while
		// names are collected.
		List<String> cities = new ArrayList<String>();
		int chongqing = -1;
		for (int i = 0; i < list.getCount(); i++) {
			if (list.getItemAtPosition(i) instanceof AreaInfo) {
				cities.add(((AreaInfo) list.getItemAtPosition(i)).getName());
				// Records the list position of 重庆, counted among all rows and not just cities, so
				// it can be clicked directly.
				chongqing = "重庆".equals(cities.get(cities.size() - 1)) ? i : chongqing;
			}
		}
		assertEquals(List.of("成都", "重庆"), cities);
		list.performItemClick(null, chongqing, 0);

		ShadowActivity picked = shadowOf(picker);
		assertTrue(picker.isFinishing());
		assertEquals(Activity.RESULT_OK, picked.getResultCode());
		shadowOf(main).receiveResult(request.intent, picked.getResultCode(), picked.getResultIntent());
		assertEquals("重庆", MainActivityTest.shownTitle(main, R.id.title_left_tv));
		// The pick is saved to preferences as well as shown in the title.
		assertEquals("500100", PreferencesStore.getPreferencesStore(main).get("city_id_key", null));
	}

	@Test
	public void aTapOnASectionLabelPicksNothingAndTheLocatedCityStillAnswers() {
		MainActivity main = MainActivityTest.launchWithoutCity(); // located in 成都
		MainActivityTest.shownTab(main).findViewById(R.id.title_left_tv).performClick();
		CitySelectActivity picker = Robolectric.buildActivity(CitySelectActivity.class, shadowOf(main).getNextStartedActivityForResult().intent).setup().get();
		ListView list = (ListView) picker.findViewById(R.id.activity_cityselect_xlistview);
		// The second child of the header's parent is taken as the hot-cities label, and its text
		// is checked next.
		View hot = ((ViewGroup) picker.findViewById(R.id.header_cityselect_location).getParent()).getChildAt(1);
		assertEquals(picker.getString(R.string.city_select_hot), ((TextView) hot).getText().toString());
		// A touch on the label leaves the picker open, so a label picks nothing.
		tap(list, hot);
		assertFalse(picker.isFinishing());
		tap(list, picker.findViewById(R.id.item_cityselect_city));
		assertTrue(picker.isFinishing());
		// The header city comes back by name in key_data.
		assertEquals("成都", shadowOf(picker).getResultIntent().getStringExtra("key_data"));
	}

	/** Taps the middle of a view with a finger, through the list that holds it. */
	private static void tap(View list, View view) {
		// Turns the view's window position into coordinates relative to the list, then aims at the
		// view's centre. For example, a view at window y 300 with height 40 inside a list at y 100
		// is tapped at y 220.
		int[] at = new int[2], from = new int[2];
		view.getLocationInWindow(at);
		list.getLocationInWindow(from);
		HouseActivityTest.tap(list, at[0] - from[0] + view.getWidth() / 2f, at[1] - from[1] + view.getHeight() / 2f);
	}
}
