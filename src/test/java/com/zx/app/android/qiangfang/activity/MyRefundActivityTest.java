/*
 * Robolectric tests of the buyer's refund list, run against the test backend. The first test opens
 * the screen through the account tab's refund entry after clearing the refund cache tables. It
 * waits until all three tabs show a count and a first page, then pages through each tab with
 * MyOrderActivityTest's helpers. The second test checks that MyRefundAdapter clears the house
 * title when it reuses a row view.
 */
package com.zx.app.android.qiangfang.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.zx.app.android.qiangfang.Backend;
import com.zx.app.android.qiangfang.R;
import com.zx.app.android.qiangfang.adapter.MyRefundAdapter;
import com.zx.app.android.qiangfang.model.HouseInfo;
import com.zx.app.android.qiangfang.model.MyRefundInfo;
import com.zx.app.android.qiangfang.model.RefundInfo;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MyRefundActivityTest {

	/**
	 * COUNTS and TABS are indexed by tab number, and that number also serves as the status the tab
	 * lists: 0 for any, then 1 and 2.
	 */
	private static final int[] COUNTS = { R.id.activity_myorder_allrefund_count, R.id.activity_myorder_wrefund_count, R.id.activity_myorder_refunded_count };
	private static final int[] TABS = { R.id.activity_myorder_allrefund_layout, R.id.activity_myorder_wrefund_layout, R.id.activity_myorder_refunded_layout };

	@Rule
	public final TestRule backend = Backend.rule();

	@Test
	public void theThreeTabsListTheirRefundsPageByPageAsTheirCountsSay() {
		final MyRefundActivity refunds = Robolectric.buildActivity(MyRefundActivity.class,
				MyOrderActivityTest.fromTheAccountTab(new Class<?>[] { RefundInfo.class, MyRefundInfo.class }, R.id.fm_account_refund)).setup().get();
		// Same wait as MyOrderActivityTest.openMyOrders: each label is filled in and each tab
		// holds min(count, 10) rows.
		assertTrue(Backend.waitFor(() -> {
			for (int t = 0; t < 3; t++) {
				int n = MyOrderActivityTest.count((TextView) refunds.findViewById(COUNTS[t]));
				if (n < 0 || refunds.xListViewViewPagerAdapter.getAdapter(t).getCount() != Math.min(n, 10)) {
					return false;
				}
			}
			return true;
		}));
		// The all tab must hold more than 10 refunds, so that at least one further page is loaded.
		assertTrue(MyOrderActivityTest.count((TextView) refunds.findViewById(COUNTS[0])) > 10);
		for (int t = 0; t < 3; t++) {
			refunds.findViewById(TABS[t]).performClick();
			// The tab number t is passed in as the status each row of the tab must have.
			MyOrderActivityTest.pagesMatchTheCount(refunds.xListViewViewPagerAdapter.getXListView(t), refunds.xListViewViewPagerAdapter.getAdapter(t),
					(TextView) refunds.findViewById(COUNTS[t]), t, RefundInfo::getId, RefundInfo::getStatus);
		}
	}

	@Test
	public void aRowReusedForARefundWithoutAHouseShowsNothingOfTheLastHouse() {
		RefundInfo withHouse = new RefundInfo();
		withHouse.setHouse(new HouseInfo());
		withHouse.getHouse().setTitle("锦江 精装两居");
		MyRefundAdapter rows = new MyRefundAdapter(RuntimeEnvironment.getApplication());
		rows.setData(Arrays.asList(withHouse, new RefundInfo()));
		// A null convertView builds a new row, which shows the first refund's house title.
		View row = rows.getView(0, null, null);
		assertEquals("锦江 精装两居", ((TextView) row.findViewById(R.id.item_houseresource_title)).getText().toString());
		// The same view is passed back as convertView for a refund that has no house, so any title
		// left over from the first refund must be cleared.
		rows.getView(1, row, null);
		assertEquals("", ((TextView) row.findViewById(R.id.item_houseresource_title)).getText().toString());
	}
}
