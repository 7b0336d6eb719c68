/*
 * Checks that XListView.startRefresh reports whether it began a refresh and refuses to start one
 * while a refresh or a load-more is running. Listener calls are counted in refreshes and loads.
 */
package com.zx.app.android.qiangfang.view.xlistview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.widget.ListAdapter;

import com.zx.app.android.qiangfang.R;
import com.zx.app.android.qiangfang.adapter.MyWalletAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class XListViewTest {
	private int refreshes, loads;

	@Test
	public void startRefreshIsRefusedWhileARefreshOrALoadRuns() {
		Application app = RuntimeEnvironment.getApplication();
		XListView list = new XListView(app);
		list.setAdapter(new MyWalletAdapter(app));
		list.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				refreshes++;
			}

			@Override
			public void onLoadMore() {
				loads++;
			}
		});
		assertTrue(list.startRefresh());
		// A second start during the running refresh returns false and does not call onRefresh
		// again.
		assertFalse(list.startRefresh());
		list.stopRefresh();
		assertEquals(1, refreshes);

		// Enabling pull-load makes the footer the last adapter row, and clicking it starts a load.
		list.setPullLoadEnable(true);
		ListAdapter adapter = list.getAdapter();
		adapter.getView(adapter.getCount() - 1, null, list).findViewById(R.id.xlistview_footer_content).performClick();
		assertEquals(1, loads);
		// Refused while the load runs; after stopLoadMore a refresh starts and onRefresh reaches
		// 2.
		assertFalse(list.startRefresh());
		list.stopLoadMore();
		assertTrue(list.startRefresh());
		assertEquals(2, refreshes);
	}
}
