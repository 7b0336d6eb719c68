/*
 * Drives the demand tab of MainActivity against the test backend. It covers paging, pull to
 * refresh, the area, price and house-type filters, switching city, and a demand's details page
 * with sharing and calling. openDemandTab launches the app and waits for the tab's list. settle
 * polls until both the header and footer spinners of that list are hidden, so each step that sends
 * a request is followed by settle before rows reads titles. rows builds every row view from the
 * adapter, so it sees all loaded rows, not just those on screen.
 */
package com.zx.app.android.qiangfang.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zx.app.android.qiangfang.Backend;
import com.zx.app.android.qiangfang.R;
import com.zx.app.android.qiangfang.activity.DemandDetailsActivity;
import com.zx.app.android.qiangfang.activity.MainActivity;
import com.zx.app.android.qiangfang.model.DemandInfo;
import com.zx.app.android.qiangfang.wxapi.WXEntryActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DemandFragmentTest {
	private MainActivity main;
	private ListView list;

	@Rule
	public final TestRule backend = Backend.rule();

	/** Starts the app, opens the demand tab and waits for its first refresh. */
	private void openDemandTab() {
		main = Backend.launch();
		main.findViewById(R.id.activity_main_demand).performClick();
		// The tab's list appears only after the click, so it is polled for before being read.
		Backend.waitFor(() -> main.findViewById(R.id.demand_list_xlistview) != null);
		list = (ListView) main.findViewById(R.id.demand_list_xlistview);
		settle();
	}

	/** Waits until the list's refresh and load-more spinners are gone. */
	private void settle() {
		assertTrue(Backend.waitFor(() -> list.findViewById(R.id.xlistview_header_progressbar).getVisibility() != View.VISIBLE
				&& list.findViewById(R.id.xlistview_footer_progressbar).getVisibility() != View.VISIBLE));
	}

	/** The title line of every demand row, as the list draws it. */
	private List<String> rows() {
		List<String> rows = new ArrayList<>();
		// Positions start after the header views and stop before the footer views. With one
		// header, ten rows and one footer, the loop covers positions 1 to 10.
		for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
			rows.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.item_demand_name)).getText().toString());
		}
		return rows;
	}

	private void drag(View view, float fromY, float toY) {
		long t = SystemClock.uptimeMillis();
		// Sends a down, ten evenly spaced moves and an up at x 50. From 10 to 600 the moves land
		// at 69, 128, ... 600, a drag the list sees as a pull.
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, fromY, 0));
		for (int i = 1; i <= 10; i++) {
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 50, fromY + (toY - fromY) * i / 10, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 50, toY, 0));
	}

	private void pick(int menu, int listId, int position) {
		main.findViewById(menu).performClick();
		ListView menuList = (ListView) main.findViewById(R.id.demand_list_pulldownmenu).findViewById(listId);
		// Clicks the row at position, passing the position as its id too; listId is the view ID
		// the pull-down menu gives that list.
		menuList.performItemClick(null, position, position);
	}

	@Test
	public void theCityDemandsPageInAndRefreshOnAPull() {
		openDemandTab();
		assertEquals("成都", ((TextView) main.findViewById(R.id.title_left_tv)).getText().toString());
		List<String> first = rows();
		assertEquals(10, first.size());

		list.setSelection(list.getAdapter().getCount() - 1);
		// Clicking the footer loads the next page: the first ten rows must stay first, and the
		// last row is the city's final demand.
		list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).findViewById(R.id.xlistview_footer_content).performClick();
		settle();
		List<String> all = rows();
		assertTrue(all.size() > 10);
		assertEquals(first, all.subList(0, 10));
		assertEquals("求购锦江区 春熙路 二室  80-120万", all.get(all.size() - 1));

		list.setSelection(0);
		// Pulling down from the top reloads page one, so the list goes back to exactly the first
		// ten rows.
		drag(list, 10, 600);
		settle();
		assertEquals(first, rows());
	}

	@Test
	public void theFiltersNarrowTheListToAreaPriceAndModel() {
		openDemandTab();
		pick(R.id.demand_list_menu_area, 2, 1);
		ListView busi = (ListView) main.findViewById(R.id.demand_list_pulldownmenu).findViewById(3);
		// The adapter keeps its label TextView in each row's tag, so the district name is read
		// from the tag.
		assertEquals("春熙路", ((TextView) busi.getAdapter().getView(1, null, busi).getTag()).getText().toString());
		busi.performItemClick(null, 1, 1);
		settle();
		// Choosing a district closes the pull-down menu and reloads, after which every title
		// starts with the chosen area and district.
		assertEquals(View.GONE, main.findViewById(R.id.demand_list_pulldownmenu).getVisibility());
		for (String row : rows()) {
			assertTrue(row, row.startsWith("求购锦江区 春熙路 "));
		}
		pick(R.id.demand_list_menu_price, 1, 3);
		settle();
		pick(R.id.demand_list_menu_house_type, 1, 2);
		settle();
		// With area, price and house type all set, one demand is left.
		assertEquals("[求购锦江区 春熙路 二室  80-120万]", rows().toString());

		// Choosing position 0 in the house-type menu widens the result back to two demands.
		pick(R.id.demand_list_menu_house_type, 1, 0);
		settle();
		assertEquals(2, rows().size());
	}

	@Test
	public void anotherCityListsItsOwnDemandsAndAreas() {
		openDemandTab();
		pick(R.id.demand_list_menu_area, 2, 1);
		((ListView) main.findViewById(R.id.demand_list_pulldownmenu).findViewById(3)).performItemClick(null, 1, 1);
		settle();
		// The title tap starts the city picker for a result; the test answers it with another
		// city's name and ID instead of running the picker.
		main.OnClickTitleLeft(main.findViewById(R.id.title_left_tv));
		Intent chongqing = new Intent().putExtra("key_data", "重庆").putExtra("key_id", "500100");
		shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent, Activity.RESULT_OK, chongqing);
		settle();
		// The area filter chosen before does not carry over: only the new city's demand shows, and
		// the area menu lists that city's districts.
		assertEquals("[求购渝中区 解放碑 一室  50-80万]", rows().toString());
		main.findViewById(R.id.demand_list_menu_area).performClick();
		ListView areas = (ListView) main.findViewById(R.id.demand_list_pulldownmenu).findViewById(2);
		assertEquals("渝中区", ((TextView) areas.getAdapter().getView(1, null, areas).getTag()).getText().toString());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void aDemandsPageSharesAndCallsTheBuyer() throws IOException {
		openDemandTab();
		String row = rows().get(0);
		list.performItemClick(list.getAdapter().getView(2, null, list), 2, 2);
		Intent intent = shadowOf(main).getNextStartedActivity();
		DemandInfo info = (DemandInfo) intent.getSerializableExtra("key_data");
		// The details screen is built from the started intent, whose key_data extra holds the
		// DemandInfo. Its price must end the row's title, and its phone must be the member's.
		DemandDetailsActivity details = Robolectric.buildActivity(DemandDetailsActivity.class, intent).setup().get();
		String price = ((TextView) details.findViewById(R.id.activity_demand_price)).getText().toString();
		assertTrue(price, row.endsWith(" " + price));
		String phone = ((TextView) details.findViewById(R.id.activity_demand_broker_phone)).getText().toString();
		assertEquals(info.getMember().getPhone(), phone);

		details.OnClickTitleRight(details.findViewById(R.id.title_right_tv));
		PopupWindow share = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		share.getContentView().findViewById(R.id.dialog_share_wechat_friend).performClick();
		// Creating the entry activity from the started intent handles the share response; the test
		// expects the share-cancelled toast.
		Robolectric.buildActivity(WXEntryActivity.class, shadowOf(details).getNextStartedActivity()).create();
		assertTrue(Backend.waitFor(() -> ShadowToast.showedToast(details.getString(R.string.account_share_cancel))));
		new FileOutputStream(new File(Environment.getExternalStorageDirectory(), ".QiangFang/logo.png")).close(); // a write that failed
		// With that empty logo file in place, a second share must still reach the entry activity.
		details.OnClickTitleRight(details.findViewById(R.id.title_right_tv));
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.dialog_share_wechat_friend).performClick();
		assertEquals(WXEntryActivity.class.getName(), shadowOf(details).getNextStartedActivity().getComponent().getClassName());

		// Reads the backend's call count for this demand first, so the check afterwards is
		// relative to it.
		int calls = Backend.demandCalls(info.getId());
		details.findViewById(R.id.activity_demand_broker_layout).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Confirming the dialog starts an ACTION_CALL to the member's phone, and the backend must
		// record exactly one more call.
		dialog.findViewById(R.id.dialog_confirm).performClick();
		Intent call = shadowOf(details).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:" + phone, call.getDataString());
		assertTrue(Backend.waitFor(() -> Backend.demandCalls(info.getId()) == calls + 1));
	}
}
