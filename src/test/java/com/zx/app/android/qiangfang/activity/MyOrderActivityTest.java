/*
 * Robolectric tests of the buyer's order list, run against the test backend that Backend.rule()
 * sets up for each test. fromTheAccountTab logs the seeded buyer in, clears the given cache
 * tables, taps an entry on the main screen's account tab and returns the intent that tap starts.
 * openMyOrders builds MyOrderActivity from that intent and waits until all five tabs show a count
 * and a first page. pagesMatchTheCount then loads more pages of one tab and checks its rows
 * against the tab's count and status. The second test drives the buttons of single rows, and
 * MyRefundActivityTest reuses fromTheAccountTab, count and pagesMatchTheCount.
 */
package com.zx.app.android.qiangfang.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.zx.app.android.qiangfang.Backend;
import com.zx.app.android.qiangfang.R;
import com.zx.app.android.qiangfang.adapter.BaseListAdapter;
import com.zx.app.android.qiangfang.adapter.MyOrderAdapter;
import com.zx.app.android.qiangfang.application.QiangFangApplication;
import com.zx.app.android.qiangfang.database.DataBaseCacheFactory;
import com.zx.app.android.qiangfang.fragment.HouseResourceFragmentTest;
import com.zx.app.android.qiangfang.model.MyOrderInfo;
import com.zx.app.android.qiangfang.model.OrderInfo;
import com.zx.app.android.qiangfang.view.xlistview.XListView;

import java.util.HashSet;
import java.util.Set;
import java.util.function.Function;
import java.util.function.ToIntFunction;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MyOrderActivityTest {

	/**
	 * COUNTS, TABS and STATUS are all indexed by the same tab number t, so all three arrays must
	 * keep the same tab order.
	 */
	private static final int[] COUNTS = { R.id.activity_myorder_all_count, R.id.activity_myorder_wait_pay_count, R.id.activity_myorder_paid_count,
			R.id.activity_myorder_cancel_count, R.id.activity_myorder_overdue_count };
	private static final int[] TABS = { R.id.activity_myorder_all_layout, R.id.activity_myorder_wait_pay_layout, R.id.activity_myorder_paid_layout,
			R.id.activity_myorder_cancel_layout, R.id.activity_myorder_overdue_layout };
	/** The order status each tab lists (0: any). */
	private static final int[] STATUS = { 0, 1, 2, 4, 3 };

	@Rule
	public final TestRule backend = Backend.rule();

	/** The buyer, logged in on a fresh install (no cached lists), taps this entry of the account tab; returns what it starts. */
	static Intent fromTheAccountTab(Class<?>[] cached, int entry) {
		// The app is logged out first so that the login below starts from a logged-out state.
		QiangFangApplication.logout(RuntimeEnvironment.getApplication());
		for (Class<?> table : cached) {
			// Emptying each given table makes the screens load their lists from the backend
			// instead of from rows an earlier test left in the cache.
			DataBaseCacheFactory.getInstance(RuntimeEnvironment.getApplication()).deleteAll(table);
		}
		assertTrue(Backend.login(Backend.BUYER, Backend.PASSWORD));
		final MainActivity main = Backend.launch();
		main.findViewById(R.id.activity_main_account).performClick();
		// The entry view can appear only after the account tab is shown, so the test waits for it
		// before tapping.
		assertTrue(Backend.waitFor(() -> main.findViewById(entry) != null));
		// Each call removes one already-started intent, so the loop empties the queue. Without it,
		// started() could return an intent from an earlier tap instead of the one the entry
		// starts.
		while (shadowOf(main).getNextStartedActivity() != null) {
		}
		main.findViewById(entry).performClick();
		// started waits until the main screen has started a new screen and returns that intent.
		return OrderActivityTest.started(main);
	}

	/**
	 * Strips the parentheses and spaces from a label such as "(12)" to get 12. An empty label
	 * gives -1, which the waits read as "not loaded yet". Any other non-numeric text throws
	 * NumberFormatException.
	 */
	static int count(TextView label) {
		String text = label.getText().toString().replace("(", "").replace(")", "").trim();
		return text.isEmpty() ? -1 : Integer.parseInt(text);
	}

	/** Loads this tab's further pages (two at most) and checks the rows against the tab's count and status. */
	static <T> void pagesMatchTheCount(XListView list, BaseListAdapter<T> rows, TextView label, int status, Function<T, String> id,
			ToIntFunction<T> statusOf) {
		final View more = HouseResourceFragmentTest.footer(list);
		final View spinner = more.findViewById(R.id.xlistview_footer_progressbar);
		// Clicks the footer at most twice and stops early once the footer is hidden. With 10 rows
		// on the first page, this covers tabs of up to 30 rows.
		for (int page = 0; page < 2 && more.getVisibility() == View.VISIBLE; page++) {
			more.performClick();
			// A load has ended once the spinner is hidden, or once the footer itself is hidden
			// because nothing more is left.
			assertTrue(Backend.waitFor(() -> spinner.getVisibility() != View.VISIBLE || more.getVisibility() != View.VISIBLE));
		}
		// Collecting the ids in a set shows duplicates: if a page repeats a row, the set ends up
		// smaller than the row count.
		Set<String> ids = new HashSet<String>();
		for (T row : rows.getData()) {
			ids.add(id.apply(row));
			// A status of 0 accepts any row; any other value must match the row's own status.
			assertTrue(status == 0 || status == statusOf.applyAsInt(row));
		}
		// After paging, the label's count must equal the number of loaded rows.
		assertEquals(count(label), rows.getCount());
		assertEquals(rows.getCount(), ids.size());
	}

	private static MyOrderActivity openMyOrders() {
		Intent intent = fromTheAccountTab(new Class<?>[] { OrderInfo.class, MyOrderInfo.class }, R.id.fm_account_order_layout_0);
		// The order entry must open the list with key_type 0.
		assertEquals(0, intent.getIntExtra("key_type", -1));
		final MyOrderActivity orders = Robolectric.buildActivity(MyOrderActivity.class, intent).setup().get();
		// Returns false while any label is still empty, or while a tab's adapter holds something
		// other than min(count, 10) rows. For example, a count of 12 needs 10 rows and a count of
		// 3 needs 3 rows.
		assertTrue(Backend.waitFor(() -> {
			for (int t = 0; t < 5; t++) {
				int n = count((TextView) orders.findViewById(COUNTS[t]));
				if (n < 0 || orders.xListViewViewPagerAdapter.getAdapter(t).getCount() != Math.min(n, 10)) {
					return false;
				}
			}
			return true;
		}));
		return orders;
	}

	@Test
	public void theFiveTabsListTheirOrdersPageByPageAsTheirCountsSay() {
		MyOrderActivity orders = openMyOrders();
		// The all and cancelled tabs must each hold more than 10 orders, so that
		// pagesMatchTheCount really loads a further page on them.
		assertTrue(count((TextView) orders.findViewById(COUNTS[0])) > 10);
		assertTrue(count((TextView) orders.findViewById(COUNTS[3])) > 10);
		for (int t = 0; t < 5; t++) {
			// The tab is tapped before its list is checked, so its own list is the one on screen.
			orders.findViewById(TABS[t]).performClick();
			pagesMatchTheCount(orders.xListViewViewPagerAdapter.getXListView(t), orders.xListViewViewPagerAdapter.getAdapter(t),
					(TextView) orders.findViewById(COUNTS[t]), STATUS[t], OrderInfo::getId, OrderInfo::getStatus);
		}
	}

	/** The row of this order on tab t. */
	private static View row(MyOrderActivity orders, int t, String id) {
		// Only rows already loaded are searched. If the order is not among them, an AssertionError
		// names the order and the tab.
		orders.findViewById(TABS[t]).performClick();
		MyOrderAdapter rows = orders.xListViewViewPagerAdapter.getAdapter(t);
		for (int i = 0; i < rows.getCount(); i++) {
			if (rows.getItem(i).getId().equals(id)) {
				// Drains started intents so that later reads of getNextStartedActivity see only
				// what a tap on this row starts.
				while (shadowOf(orders).getNextStartedActivity() != null) {
				}
				// Passing a null convertView makes the adapter build a new row view bound to this
				// order.
				return rows.getView(i, null, orders.xListViewViewPagerAdapter.getXListView(t));
			}
		}
		throw new AssertionError("no order " + id + " on tab " + t);
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void eachRowOffersWhatItsStatusAllows() {
		final MyOrderActivity orders = openMyOrders();
		// Order 21 sits on the wait-pay tab, so its button offers payment.
		View waiting = row(orders, 1, "21");
		assertEquals(orders.getString(R.string.house_order_to_pay), text(waiting, R.id.item_myorder_btn_pay));
		waiting.findViewById(R.id.item_myorder_btn_pay).performClick();
		Intent pay = shadowOf(orders).getNextStartedActivity();
		assertEquals(PaySelectActivity.class.getName(), pay.getComponent().getClassName());
		assertEquals("21", pay.getStringExtra("key_data1"));
		// The pay screen gets the order id in key_data1 and the amount as "2000.00" in key_data3.
		assertEquals("2000.00", pay.getStringExtra("key_data3"));
		waiting.findViewById(R.id.item_myorder_layout).performClick();
		Intent details = shadowOf(orders).getNextStartedActivity();
		assertEquals(OrderActivity.class.getName(), details.getComponent().getClassName());
		assertEquals("21", ((OrderInfo) details.getSerializableExtra("key_data")).getId());
		// Tapping the broker part of the row opens a dialog whose text holds the broker's phone
		// number.
		waiting.findViewById(R.id.item_myorder_broker_layout).performClick();
		assertTrue(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_context)).getText().toString().contains("13800000002"));

		View overdue = row(orders, 4, "23");
		// An overdue row's button is relabelled to order again; the screen it starts gets key_id
		// "2".
		assertEquals(orders.getString(R.string.house_order_again_rob), text(overdue, R.id.item_myorder_btn_pay));
		overdue.findViewById(R.id.item_myorder_btn_pay).performClick();
		assertEquals("2", shadowOf(orders).getNextStartedActivity().getStringExtra("key_id"));

		orders.findViewById(TABS[0]).performClick();
		// Order 24 is not on the first page of the all tab, so the footer is tapped first and the
		// test waits for more than 10 rows.
		HouseResourceFragmentTest.footer(orders.xListViewViewPagerAdapter.getXListView(0)).performClick();
		assertTrue(Backend.waitFor(() -> orders.xListViewViewPagerAdapter.getAdapter(0).getCount() > 10));
		View traded = row(orders, 0, "24");
		assertEquals(orders.getString(R.string.house_order_has_received_commission), text(traded, R.id.item_myorder_commission_lable));
		assertEquals("7600.00元", text(traded, R.id.item_myorder_commission));
		// A traded row shows the commission instead of a button, and tapping the row starts
		// nothing.
		assertEquals(View.GONE, traded.findViewById(R.id.item_myorder_btn_pay).getVisibility());
		traded.findViewById(R.id.item_myorder_layout).performClick();
		assertNull(shadowOf(orders).getNextStartedActivity());

		View paid = row(orders, 2, "22");
		assertEquals(orders.getString(R.string.house_order_apply_refund), text(paid, R.id.item_myorder_btn_pay));
		paid.findViewById(R.id.item_myorder_btn_pay).performClick();
		// The refund asks for confirmation, and the refund request only goes ahead after the
		// dialog's confirm button is clicked.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confirm).performClick();
		assertTrue(Backend.waitFor(() -> ShadowToast.showedToast(orders.getString(R.string.my_order_refund_success))));
		// Once the refund succeeds, order 22 must drop out of the paid tab's data.
		assertTrue(Backend.waitFor(() -> orders.xListViewViewPagerAdapter.getAdapter(2).getData().stream().noneMatch(o -> "22".equals(o.getId()))));
	}
}
