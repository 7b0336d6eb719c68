/*
 * Robolectric tests of the user's demand list and a demand's own page. Setup bypasses the UI:
 * answer turns NetworkAPI's callback calls into blocking ones, publishMine logs the seeded user in
 * and creates a demand, and myDemands reads the list back from the server. The static fields my
 * and list hold the screen from the last openMyDemands call and are shared by row, swipeMenu,
 * confirm and settle, so openMyDemands must run before any of those.
 */
package com.zx.app.android.qiangfang.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.zx.app.android.qiangfang.Backend;
import com.zx.app.android.qiangfang.R;
import com.zx.app.android.qiangfang.application.QiangFangApplication;
import com.zx.app.android.qiangfang.model.DemandInfo;
import com.zx.app.android.qiangfang.net.NetworkAPI;
import com.zx.app.android.qiangfang.net.NetworkConnectListener;
import com.zx.app.android.qiangfang.net.response.BaseResponse;
import com.zx.app.android.qiangfang.net.response.MyDemandListResponse;
import com.zx.app.android.qiangfang.net.response.ReleaseDemandResponse;

import java.util.List;
import java.util.function.Consumer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MyDemandActivityTest {
	/** The seeded user whose demands these tests make and change. */
	static final String PHONE = "13800000041";

	/**
	 * Static so the static helpers can use them; each openMyDemands call replaces both.
	 */
	private static MyDemandActivity my;
	private static ListView list;

	@Rule
	public final TestRule backend = Backend.rule();

	/**
	 * A one-element array lets the listener hand the response out of the callback. Returning false
	 * from onRequestIntercept lets the response go on to onRequestSucceed, and a failure throws
	 * AssertionError with the server's message. The method returns once a response has arrived or
	 * fails the test when the wait runs out.
	 */
	private static BaseResponse answer(Consumer<NetworkConnectListener> request) {
		final BaseResponse[] got = new BaseResponse[1];
		request.accept(new NetworkConnectListener() {
			public boolean onRequestIntercept(BaseResponse response, String type, int mark) {
				return false;
			}

			public void onRequestSucceed(BaseResponse response, String type, int mark) {
				got[0] = response;
			}

			public void onRequestFailure(int code, String info, String type, int mark) {
				throw new AssertionError(info);
			}
		});
		assertTrue(Backend.waitFor(() -> got[0] != null));
		return got[0];
	}

	/** Logs the test user in and gives it a new open demand in 锦江区 (二室, 地铁房); returns its id. */
	static String publishMine(String busiId, String budget) {
		// Logging out first makes the login below a fresh one for PHONE, whatever user an earlier
		// step left logged in.
		QiangFangApplication.logout(RuntimeEnvironment.getApplication());
		assertTrue(Backend.login(PHONE, Backend.PASSWORD));
		// Returns the id the server gave the new demand, taken from the response body.
		return ((ReleaseDemandResponse) answer(l -> NetworkAPI.getNetworkAPI().releaseDemand(null, "510104", busiId, budget, "2", "地铁房", "", 0, l)))
				.getBody().getId();
	}

	/** The logged-in user's demands on the server, newest first. */
	static List<DemandInfo> myDemands() {
		return ((MyDemandListResponse) answer(l -> NetworkAPI.getNetworkAPI().myDemandList("0", 0, l))).getBody().getDemand_list();
	}

	/** Starts the app and opens my demands from the account tab. */
	static void openMyDemands() {
		final MainActivity main = Backend.launch();
		main.findViewById(R.id.activity_main_account).performClick();
		// The result of this wait is not checked; if the row never appears, the click on the next
		// line throws.
		Backend.waitFor(() -> main.findViewById(R.id.fm_account_housing_demand) != null);
		main.findViewById(R.id.fm_account_housing_demand).performClick();
		my = Robolectric.buildActivity(MyDemandActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
		list = (ListView) my.findViewById(R.id.activity_my_demand_xlistview);
		// The screen loads its list on start, so the helpers only work on it once it has settled.
		settle();
	}

	private static void settle() {
		// Settled means the list's pull-to-refresh progress bar is hidden and the progress dialog
		// is closed.
		assertTrue(Backend.waitFor(() -> list.findViewById(R.id.xlistview_header_progressbar).getVisibility() != View.VISIBLE
				&& !my.progressDialog.isShowing()));
	}

	/** The list position of this demand's row, -1 if it is not listed. */
	private static int row(String id) {
		// Header and footer views are skipped, but the returned index counts them, so it is a list
		// position usable with performItemClick and setSelection.
		for (int i = list.getHeaderViewsCount(); i < list.getCount() - list.getFooterViewsCount(); i++) {
			if (id.equals(((DemandInfo) list.getItemAtPosition(i)).getId())) {
				return i;
			}
		}
		return -1;
	}

	/** Opens my demands and taps this demand's row; returns its page once loaded. */
	static DemandRecommendActivity openDemandPage(String id) {
		openMyDemands();
		int row = row(id);
		// A fresh row view is built for the click, with the list position passed as both position
		// and id.
		list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
		// The demand page is started for a result, so closing it can report back to this list.
		IntentForResult page = shadowOf(my).getNextStartedActivityForResult();
		final DemandRecommendActivity details = Robolectric.buildActivity(DemandRecommendActivity.class, page.intent).setup().get();
		assertTrue(Backend.waitFor(() -> !details.progressDialog.isShowing()));
		return details;
	}

	/** Swipes this row open as a finger does and taps the menu item; returns the item's label. */
	private static String swipeMenu(String id, int index) {
		int row = row(id);
		// Scrolling to the row gives it a child view; the child index is its position minus the
		// first visible position.
		list.setSelection(row);
		Backend.waitFor(() -> list.getChildAt(row - list.getFirstVisiblePosition()) != null);
		ViewGroup child = (ViewGroup) list.getChildAt(row - list.getFirstVisiblePosition());
		// The finger goes down 10 px from the right edge, moves left in ten steps of x/10 every 10
		// ms to x = 0, and lifts at 200 ms: a full-width leftward swipe on this row.
		float y = child.getTop() + child.getHeight() / 2f, x = list.getWidth() - 10;
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 10; i++) {
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x - i * x / 10, y, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 0, y, 0));
		// The menu, the row's second child, has a translation of 0, meaning it has slid fully into
		// view.
		assertEquals(0f, child.getChildAt(1).getTranslationX(), 0f);
		// Which item sits at each index depends on the demand's state: for an open demand 0 is
		// close and 1 update, and once closed 0 is delete.
		TextView item = (TextView) ((ViewGroup) child.getChildAt(1)).getChildAt(index);
		item.performClick();
		return item.getText().toString();
	}

	private static void confirm(int message) {
		// The dialog's title must name the action before it is confirmed.
		assertEquals(my.getString(message), ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_title)).getText().toString());
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confirm).performClick();
	}

	@Test
	public void theSwipeMenuClosesAnOpenDemandDeletesAClosedOneAndEdits() {
		String id = publishMine("51010401", "2");
		openMyDemands();
		assertEquals("求购锦江区 春熙路 二室  50-80万", ((TextView) list.getAdapter().getView(row(id), null, list).findViewById(R.id.item_demand_name))
				.getText().toString());

		assertEquals(my.getString(R.string.my_demand_close), swipeMenu(id, 0));
		confirm(R.string.my_demand_confirm_close);
		settle();
		// After closing, the row shows its closed marker.
		assertEquals(View.VISIBLE, list.getAdapter().getView(row(id), null, list).findViewById(R.id.item_demand_close).getVisibility());

		assertEquals(my.getString(R.string.my_demand_update), swipeMenu(id, 1));
		confirm(R.string.my_demand_confirm_again_update);
		// Confirming the update opens the publish screen with the demand passed under key_data.
		Intent edit = shadowOf(my).getNextStartedActivity();
		assertEquals(DemandPublishActivity.class.getName(), edit.getComponent().getClassName());
		assertEquals(id, ((DemandInfo) edit.getSerializableExtra("key_data")).getId());

		assertEquals(my.getString(R.string.my_demand_delete), swipeMenu(id, 0));
		confirm(R.string.my_demand_confirm_delete);
		settle();
		assertEquals(-1, row(id));
		// The server no longer lists the demand either, not only the screen.
		assertFalse(myDemands().stream().anyMatch(d -> id.equals(d.getId())));
	}

	@Test
	public void aDemandsPageShowsItThenClosesAndDeletesIt() {
		String id = publishMine("51010401", "2");
		DemandRecommendActivity page = openDemandPage(id);
		assertEquals("求购：锦江区 春熙路 二室  50-80万", DemandPublishActivityTest.text(page, R.id.header_demand_name));
		ListView houses = (ListView) page.findViewById(R.id.activity_demand_recommend_xlistview);
		// The page lists recommended houses below the demand; the count includes header and footer
		// views.
		assertTrue(houses.getAdapter().getCount() > 3);

		TextView close = (TextView) page.findViewById(R.id.activity_demand_details_btn_close);
		assertEquals(page.getString(R.string.demand_details_close), close.getText().toString());
		close.performClick();
		// After a successful close the same button turns into the delete button, and a toast
		// confirms the close.
		assertTrue(Backend.waitFor(() -> close.getText().toString().equals(page.getString(R.string.demand_details_delete))));
		assertTrue(ShadowToast.showedToast(page.getString(R.string.demand_details_bean_close)));

		close.performClick();
		assertTrue(Backend.waitFor(page::isFinishing));
		// Deleting finishes the page with RESULT_OK; handing that back makes the list reload,
		// after which the demand's row is gone.
		assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
		shadowOf(my).receiveResult(page.getIntent(), Activity.RESULT_OK, null);
		settle();
		assertEquals(-1, row(id));
	}
}
