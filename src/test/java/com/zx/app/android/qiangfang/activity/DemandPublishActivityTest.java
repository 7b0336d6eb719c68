/*
 * Checks the demand form end to end against the test backend: publishing a new demand and seeing
 * its recommended houses, the order in which the form refuses incomplete input, and editing an
 * existing demand. The helpers drive the form as a user would. pickArea plays the area picker and
 * hands its result back, choose taps a row of the latest choice dialog, and tapTag clicks a tag.
 * Logins use MyDemandActivityTest's phone, and that class also supplies the demand list and page
 * helpers.
 */
package com.zx.app.android.qiangfang.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.zx.app.android.qiangfang.Backend;
import com.zx.app.android.qiangfang.R;
import com.zx.app.android.qiangfang.adapter.PullDownMenuAdapter;
import com.zx.app.android.qiangfang.application.QiangFangApplication;
import com.zx.app.android.qiangfang.model.DemandInfo;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DemandPublishActivityTest {

	@Rule
	public final TestRule backend = Backend.rule();

	static String text(Activity activity, int id) {
		// Reads from the window's decor view, so the same lookup serves activities here and row
		// views built from adapters.
		return text(activity.getWindow().getDecorView(), id);
	}

	static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	/** Opens the area picker from the form, taps the district and the business circle at these rows, and brings the answer back. */
	static AreaSelectActivity pickArea(DemandPublishActivity publish, int area, int busi) {
		publish.OnClickSelectArea(null);
		// Keeps the start-for-result, so the picker's answer can be delivered against the same
		// intent.
		IntentForResult pick = shadowOf(publish).getNextStartedActivityForResult();
		AreaSelectActivity picker = Robolectric.buildActivity(AreaSelectActivity.class, pick.intent).setup().get();
		// With a negative area the picker is only opened and left untouched, letting the caller
		// inspect its preselected rows. Nothing is returned to the form in that case.
		if (area >= 0) {
			((ListView) picker.findViewById(2)).performItemClick(null, area, area);
			((ListView) picker.findViewById(3)).performItemClick(null, busi, busi);
			shadowOf(publish).receiveResult(pick.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		}
		return picker;
	}

	/** Taps this row of the choice dialog the form has just opened. */
	static void choose(int row) {
		((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getListView().performItemClick(null, row, row);
	}

	/**
	 * Clicks the tag at this index in the tag layout. Clicking the same tag again turns it off,
	 * which the refusal test relies on.
	 */
	static void tapTag(DemandPublishActivity publish, int index) {
		((ViewGroup) publish.findViewById(R.id.activity_demand_publish_tag_layout)).getChildAt(index).performClick();
	}

	/** Starts the app and opens the form from the demand tab's title. */
	private static DemandPublishActivity openForm() {
		final MainActivity main = Backend.launch();
		main.findViewById(R.id.activity_main_demand).performClick();
		// Waits for the demand tab's list to exist before the title button is pressed. The wait's
		// result is not asserted.
		Backend.waitFor(() -> main.findViewById(R.id.demand_list_xlistview) != null);
		main.OnClickTitleRight(main.findViewById(R.id.title_right_tv));
		return Robolectric.buildActivity(DemandPublishActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
	}

	/** Submits and checks the form answers with this message and sends nothing. */
	private static void refused(DemandPublishActivity publish, int message) {
		// A refusal shows this toast, leaves the progress dialog closed and keeps the form open.
		publish.OnClickSubmit(null);
		assertEquals(publish.getString(message), ShadowToast.getTextOfLatestToast());
		assertFalse(publish.progressDialog.isShowing());
		assertFalse(publish.isFinishing());
	}

	@Test
	public void aNewDemandIsPublishedAndItsRecommendedHousesShown() {
		// Starts logged out and then logs in as the known demand owner, so the new demand lands in
		// that user's list.
		QiangFangApplication.logout(RuntimeEnvironment.getApplication());
		assertTrue(Backend.login(MyDemandActivityTest.PHONE, Backend.PASSWORD));
		DemandPublishActivity publish = openForm();

		pickArea(publish, 1, 1);
		assertEquals("锦江区  春熙路", text(publish, R.id.activity_demand_publish_area));
		publish.OnClickSelectPrice(null);
		// Row 4 of the price dialog gives 120-200万, and row 3 of the house type dialog gives 三室.
		choose(4);
		publish.OnClickSelectHouseType(null);
		choose(3);
		assertEquals("120-200万", text(publish, R.id.activity_demand_publish_price));
		assertEquals("三室", text(publish, R.id.activity_demand_publish_house_type));
		// Tags 0 and 2 come back comma-joined in tag_value, as the final check shows.
		tapTag(publish, 0);
		tapTag(publish, 2);
		((TextView) publish.findViewById(R.id.activity_demand_publish_note)).setText("靠近地铁");
		publish.OnClickSubmit(null);
		// Submitting finishes the form and starts the recommend page with the new demand's id in
		// key_id.
		assertTrue(Backend.waitFor(publish::isFinishing));

		Intent next = shadowOf(publish).getNextStartedActivity();
		DemandRecommendActivity recommend = Robolectric.buildActivity(DemandRecommendActivity.class, next).setup().get();
		final ListView houses = (ListView) recommend.findViewById(R.id.activity_demand_recommend_xlistview);
		assertTrue(Backend.waitFor(() -> !recommend.progressDialog.isShowing()));
		// At least one house row must sit between the list's headers and footers.
		assertTrue(houses.getCount() > houses.getHeaderViewsCount() + houses.getFooterViewsCount());
		// Each house title must mention the picked business circle.
		for (int i = houses.getHeaderViewsCount(); i < houses.getCount() - houses.getFooterViewsCount(); i++) {
			String title = text(houses.getAdapter().getView(i, null, houses), R.id.item_houseresource_name);
			assertTrue(title, title.contains("春熙路"));
		}

		// The owner's first listed demand must be the new one, matching the id sent to the
		// recommend page.
		DemandInfo mine = MyDemandActivityTest.myDemands().get(0);
		assertEquals(next.getStringExtra("key_id"), mine.getId());
		// The fields are joined with single spaces, so the expected string lines up field by
		// field.
		assertEquals("锦江区 春熙路 三室 120-200万 满五唯一,地铁房 靠近地铁", mine.getArea() + " " + mine.getBusi() + " " + mine.getHouse_model() + " "
				+ mine.getPrice_budget() + " " + mine.getTag_value() + " " + mine.getNote());
	}

	@Test
	public void theFormAsksForLoginAreaPriceModelAndOneToThreeTags() {
		// The form refuses in a fixed order: login, area, price, house model, then tag count.
		QiangFangApplication.logout(RuntimeEnvironment.getApplication());
		DemandPublishActivity publish = openForm();
		refused(publish, R.string.not_login);
		// The not-logged-in refusal also starts the login screen.
		assertEquals(LoginActivity.class.getName(), shadowOf(publish).getNextStartedActivity().getComponent().getClassName());

		assertTrue(Backend.login(MyDemandActivityTest.PHONE, Backend.PASSWORD));
		refused(publish, R.string.choose_verify_area_hint);
		// Row 0 of the business list is 不限, and it still satisfies the area check, since the next
		// refusal is about price.
		pickArea(publish, 2, 0);
		refused(publish, R.string.choose_verify_house_price_hint);
		publish.OnClickSelectPrice(null);
		choose(2);
		refused(publish, R.string.choose_verify_shape_hint);
		publish.OnClickSelectHouseType(null);
		choose(1);
		// No tags gives the too-few message and four gives too-many. Turning the fourth off again
		// leaves three, which is accepted.
		refused(publish, R.string.choose_verify_tags_less_hint);
		for (int i = 0; i < 4; i++) {
			tapTag(publish, i);
		}
		refused(publish, R.string.choose_verify_tags_more_hint);
		tapTag(publish, 3);
		publish.OnClickSubmit(null);
		assertTrue(Backend.waitFor(publish::isFinishing));
	}

	@Test
	public void anEditStartsFromTheDemandsAreaAndReturnsItChanged() {
		// Publishes a demand with these values and opens its page; the page's update button starts
		// the form in edit mode.
		String id = MyDemandActivityTest.publishMine("51010402", "3");
		DemandRecommendActivity page = MyDemandActivityTest.openDemandPage(id);
		page.findViewById(R.id.activity_demand_details_btn_update).performClick();
		IntentForResult edit = shadowOf(page).getNextStartedActivityForResult();
		DemandPublishActivity publish = Robolectric.buildActivity(DemandPublishActivity.class, edit.intent).setup().get();
		assertEquals(publish.getString(R.string.demand_publish_update), text(publish, R.id.title_middle_tv));
		assertEquals("80-120万", text(publish, R.id.activity_demand_publish_price));

		// Opened without any pick, the picker shows the demand's stored business preselected: row
		// 2, drawn in the adapter's selected colour.
		AreaSelectActivity picker = pickArea(publish, -1, -1);
		ListView busi = (ListView) picker.findViewById(3);
		TextView selected = (TextView) busi.getAdapter().getView(2, null, busi).getTag();
		assertEquals("盐市口", selected.getText().toString());
		assertEquals(((PullDownMenuAdapter) busi.getAdapter()).itemSelectTextColor, selected.getCurrentTextColor());
		// Closes that picker without a result before picking 锦江区 and 春熙路 again.
		picker.finish();
		pickArea(publish, 1, 1);
		publish.OnClickSelectPrice(null);
		choose(4);
		publish.OnClickSubmit(null);
		assertTrue(Backend.waitFor(publish::isFinishing));
		assertEquals(Activity.RESULT_OK, shadowOf(publish).getResultCode());
		DemandInfo changed = (DemandInfo) shadowOf(publish).getResultIntent().getSerializableExtra("key_data");
		// The edit keeps the demand's id and its unchanged house model, and takes the new business
		// and price.
		assertEquals(id + " 春熙路 二室 120-200万", changed.getId() + " " + changed.getBusi() + " " + changed.getHouse_model() + " " + changed.getPrice_budget());

		shadowOf(page).receiveResult(edit.intent, Activity.RESULT_OK, shadowOf(publish).getResultIntent());
		// The page rebuilds its header from the returned demand, with two spaces before the price.
		assertTrue(Backend.waitFor(() -> text(page, R.id.header_demand_name).equals("求购：锦江区 春熙路 二室  120-200万")));
	}
}
