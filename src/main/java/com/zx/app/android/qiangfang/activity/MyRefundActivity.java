/*
 * Shows the user's refunds in three swipeable tabs, each with its own list adapter and its own
 * slot, indexed 0 to 2, in the parallel per-tab arrays. initView builds the pager, the adapters
 * and each tab's hidden no-data header. initData fills the counters and lists from the local
 * database, then requests fresh data. Every request carries a mark that the response callbacks
 * decode: -1 is the count summary, 0 to 2 a tab refresh, and 100, 200 or 300 a tab load-more. Only
 * tab 0's rows are written back to the database, and the progress dialog closes once four
 * callbacks have arrived.
 */
package com.zx.app.android.qiangfang.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zx.app.android.qiangfang.R;
import com.zx.app.android.qiangfang.adapter.MyRefundAdapter;
import com.zx.app.android.qiangfang.adapter.XListViewViewPagerAdapter;
import com.zx.app.android.qiangfang.model.MyRefundInfo;
import com.zx.app.android.qiangfang.model.RefundInfo;
import com.zx.app.android.qiangfang.net.response.BaseResponse;
import com.zx.app.android.qiangfang.net.response.MyRefundListResponse;
import com.zx.app.android.qiangfang.net.response.MyRefundResponse;
import com.zx.app.android.qiangfang.view.xlistview.XListView;

import java.util.ArrayList;
import java.util.List;

/**
 * @Title: MyRefundActivity.java
 * @Description: 我的退款界面
 */
public class MyRefundActivity extends BaseHttpActivity implements XListView.IXListViewListener {

	/**
	 * Number of tabs; every per-tab array and loop below is sized by it.
	 */
	protected static final int COUNT = 3;
	
	/**
	 * Status value sent with each tab's list request, by tab index; tab 0 reads every cached row
	 * instead of filtering on 0.
	 */
	protected int[] orderRefundStatus = { 0, 1, 2};

	/**
	 * Paging cursor per tab, holding the id of the last loaded row; "0" asks for the first page.
	 */
	protected String[] last_ids = { "0", "0", "0"};

	/**
	 * Per tab, true while the latest list request was a refresh and false after a load-more; a
	 * reply whose kind no longer matches its tab's flag is dropped.
	 */
	protected boolean[] isRefreshs = { true, true, true};

	protected List<MyRefundAdapter> adapters = new ArrayList<MyRefundAdapter>();

	protected XListViewViewPagerAdapter<MyRefundAdapter> xListViewViewPagerAdapter;

	protected ViewPager viewPager;
	
	private MyRefundInfo myRefundInfo;
	
	/**
	 * Currently shown tab, kept up to date by onPageSelected and used by onLoadMore to pick which
	 * tab to page.
	 */
	protected int position = 0;
	
	/**
	 * Number of replies counted so far by closeDialog.
	 */
	protected int count = 0;
	
	private View[] noDataView = new View[COUNT];

	private TextView myOrderAllrefund;
	private TextView myOrderWRefund;
	private TextView myOrderRefunded;
	
	private TextView myOrderAllRefundCount;
	private TextView myOrderWRefundCount;
	private TextView myOrderRefundedCount;
	
	private View myOrderAllRefundLine;
	private View myOrderWRefundLine;
	private View myOrderRefundedLine;
	
	/**
	 * Set in initView: selectColor is for the chosen tab's text and underline, normalColor for the
	 * other tab texts, and normalLineColor for the other underlines.
	 */
	protected int selectColor;
	protected int normalColor;
	protected int normalLineColor;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myrefund);
		
		initView();
		
		initData();
	}
	
	public void initView() {
		setTitleLeftDrawable(R.drawable.title_left_back);
		setTitleMiddle(getString(R.string.account_my_refund));
		viewPager = findViewById(R.id.activity_myrefund_viewpager);
		
		myOrderAllrefund = findViewById(R.id.activity_myorder_allrefund);
		myOrderWRefund = findViewById(R.id.activity_myorder_wrefund);
		myOrderRefunded = findViewById(R.id.activity_myorder_refunded);
		
		myOrderAllRefundCount = findViewById(R.id.activity_myorder_allrefund_count);
		myOrderWRefundCount = findViewById(R.id.activity_myorder_wrefund_count);
		myOrderRefundedCount = findViewById(R.id.activity_myorder_refunded_count);
		
		myOrderAllRefundLine = findViewById(R.id.activity_myorder_allrefund_line);
		myOrderWRefundLine = findViewById(R.id.activity_myorder_wrefund_line);
		myOrderRefundedLine = findViewById(R.id.activity_myorder_refunded_line);
		
		selectColor = getResources().getColor(R.color.account_order_line_color);
		normalColor = getResources().getColor(R.color.account_order_header_deafult_color);
		normalLineColor = getResources().getColor(R.color.white);
		
		viewPager.setAdapter(xListViewViewPagerAdapter = new XListViewViewPagerAdapter<MyRefundAdapter>(this));
		viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
		xListViewViewPagerAdapter.setIXListViewListener(this);
		
		// One adapter per tab, so adapter index i lines up with index i of the per-tab arrays.
		for (int i = 0; i < MyRefundActivity.COUNT; i++) {
			adapters.add(new MyRefundAdapter(this));
		}
		
		xListViewViewPagerAdapter.setAdapter(adapters);
		
		for (int i = 0; i < MyRefundActivity.COUNT; i++) {
			// Each list gets a header holding its no-data view, which the callbacks show when that
			// tab ends up empty.
			xListViewViewPagerAdapter.getXListView(i).addHeaderView(getHeader(i));
		}
	}
	
	/**
	 * Wraps a freshly inflated no-data view in a new LinearLayout and stores it in
	 * noDataView[position] so the callbacks can toggle it; it starts GONE.
	 */
	private View getHeader(int position) {
		LinearLayout headerLinearLayout = new LinearLayout(this);
		noDataView[position] = View.inflate(this, R.layout.view_no_data, null);
		noDataView[position].setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		headerLinearLayout.addView(noDataView[position]);
		noDataView[position].setVisibility(View.GONE);
		return headerLinearLayout;
	}
	
	private void initData() {
		// A cached summary, if there is one, fills the three count labels as "( n )" before the
		// network replies.
		myRefundInfo = (MyRefundInfo) dataBaseFactory.getDataBaseTable(
				"-5261582860184127675", MyRefundInfo.class);
		if (myRefundInfo != null) {
			myOrderAllRefundCount.setText("( " + myRefundInfo.getRefund_all() + " )");
			myOrderWRefundCount.setText("( " + myRefundInfo.getThe_refund() + " )");
			myOrderRefundedCount.setText("( " + myRefundInfo.getHas_refund() + " )");
		}
		for (int i = 0; i < MyRefundActivity.COUNT; i++) {
			// Tab 0 shows every cached refund; tabs 1 and 2 show only cached rows whose status
			// equals orderRefundStatus[i], that is 1 or 2.
			if (i == 0) {
				xListViewViewPagerAdapter.getAdapter(i).setData((List<RefundInfo>) (List) dataBaseFactory.getDataBaseTable(RefundInfo.class));
			} else {
				xListViewViewPagerAdapter.getAdapter(i).setData((List<RefundInfo>) (List) dataBaseFactory.getDataBaseTable(RefundInfo.class, " status = ? ", new String[] {orderRefundStatus[i]+""}, null, null, null));
			}
		}
		// Four requests follow: three list refreshes with marks 0 to 2 and the summary with mark
		// -1, which is the number closeDialog waits for.
		progressDialog.show();
		for (int i = 0; i < MyRefundActivity.COUNT; i++) {
			isRefreshs[i] = true;
			networkAPI.myRefundList("0", orderRefundStatus[i], i, this);
		}
		networkAPI.myRefund(-1, this);
	}

	@Override
	public void onRefresh() {
		isRefreshs[0] = true;
		isRefreshs[1] = true;
		isRefreshs[2] = true;
		// Refreshes every tab, not only the visible one, and the summary counts as well.
		networkAPI.myRefundList("0", orderRefundStatus[0], 0, this);
		networkAPI.myRefundList("0", orderRefundStatus[1], 1, this);
		networkAPI.myRefundList("0", orderRefundStatus[2], 2, this);
		networkAPI.myRefund(-1, this);
	}

	@Override
	public void onLoadMore() {
		// Clearing the flag makes any refresh reply still in flight for this tab be ignored.
		isRefreshs[position] = false;
		// load-more marks start at 100 so they never collide with refresh marks
		networkAPI.myRefundList(last_ids[position], orderRefundStatus[position], (position + 1) * 100, this);
	}
	
	class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {
			
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		@Override
		public void onPageSelected(int pos) {
			// A swipe, or a header click through setSelectColor, moves the pager and updates
			// position here.
			position = pos;
			setSelectColor(pos);
		}
		
	}

	@Override
	public void OnClickTitleLeft(View titleLeft) {
		super.OnClickTitleLeft(titleLeft);
		finish();
	}
	
	public void OnClickAllWrefund(View view) {
		setSelectColor(0);
	}
	
	public void OnClickWrefund(View view) {
		setSelectColor(1);
	}
	
	public void OnClickRefunded(View view) {
		setSelectColor(2);
	}

	/**
	 * Resets all three headers to the normal colors, then highlights only the one for position; a
	 * value outside 0 to 2 leaves all three unhighlighted.
	 */
	public void setSelectColor(int position) {
		viewPager.setCurrentItem(position);
		
		myOrderAllrefund.setTextColor(normalColor);
		myOrderAllRefundCount.setTextColor(normalColor);
		myOrderAllRefundLine.setBackgroundColor(normalLineColor);
		
		myOrderWRefund.setTextColor(normalColor);
		myOrderWRefundCount.setTextColor(normalColor);
		myOrderWRefundLine.setBackgroundColor(normalLineColor);
		
		myOrderRefunded.setTextColor(normalColor);
		myOrderRefundedCount.setTextColor(normalColor);
		myOrderRefundedLine.setBackgroundColor(normalLineColor);
		
		switch (position) {
		case 0:
			myOrderAllrefund.setTextColor(selectColor);
			myOrderAllRefundCount.setTextColor(selectColor);
			myOrderAllRefundLine.setBackgroundColor(selectColor);
			break;
		case 1:
			myOrderWRefund.setTextColor(selectColor);
			myOrderWRefundCount.setTextColor(selectColor);
			myOrderWRefundLine.setBackgroundColor(selectColor);
			break;
		case 2:
			myOrderRefunded.setTextColor(selectColor);
			myOrderRefundedCount.setTextColor(selectColor);
			myOrderRefundedLine.setBackgroundColor(selectColor);
			break;
		default:
			break;
		}
	}

	@Override
	public void onRequestSucceed(BaseResponse data, String requestType, int requestMark) {
		// closeDialog runs for every reply, so list and load-more replies also count toward
		// dismissing the dialog.
		super.onRequestSucceed(data, requestType, requestMark);
		
		closeDialog();
		switch (requestMark) {
		case -1:
			if (data != null && data instanceof MyRefundResponse) {
				MyRefundResponse response = (MyRefundResponse) data;
				myRefundInfo = response.getBody();
				if (myRefundInfo != null) {
					myOrderAllRefundCount.setText("( " + myRefundInfo.getRefund_all() + " )");
					myOrderWRefundCount.setText("( " + myRefundInfo.getThe_refund() + " )");
					myOrderRefundedCount.setText("( " + myRefundInfo.getHas_refund() + " )");
					// The summary is cached only when the reply has a body.
					dataBaseFactory.insertAsync(null, myRefundInfo);
				}
			}
			break;
		default:
			// Marks below 100 are refreshes, and the mark itself is the tab index.
			if (requestMark < 100) {
				xListViewViewPagerAdapter.getXListView(requestMark).stopRefresh();
				// Loading more stays off unless a non-null body says another page exists.
				xListViewViewPagerAdapter.getXListView(requestMark).setPullLoadEnable(false);
				if (isRefreshs[requestMark] && data != null && data instanceof MyRefundListResponse) {
					MyRefundListResponse response = (MyRefundListResponse) data;
					// A refresh with no body empties the tab, and for tab 0 it also clears the
					// cached rows.
					if (response.getBody() == null) {
						xListViewViewPagerAdapter.getAdapter(requestMark).setData(null);
						if (requestMark == 0) {
							dataBaseFactory.deleteAllAsync(null, RefundInfo.class);
						}
					} else {
						xListViewViewPagerAdapter.getAdapter(requestMark).setData(response.getBody().getMy_refund_list());
						setLastId(requestMark);
						xListViewViewPagerAdapter.getXListView(requestMark).setPullLoadEnable(response.getBody().getIs_next_page() == 1);
						//全部的设置数据库
						if (requestMark == 0) {
							// Tab 0's cache is replaced wholesale: everything is deleted, then the
							// new first page is inserted.
							dataBaseFactory.deleteAllAsync(null, RefundInfo.class);
							dataBaseFactory.insertListAsync(null, (List) response.getBody().getMy_refund_list());
						}
					}
					// The no-data header follows the adapter's size after the update, so an empty
					// body or an empty list shows it.
					if (xListViewViewPagerAdapter.getAdapter(requestMark).getData().size() == 0) {
						noDataView[requestMark].setVisibility(View.VISIBLE);
					} else {
						noDataView[requestMark].setVisibility(View.GONE);
					}
				}
			} else {
				// Load-more marks decode back to a tab index; for example, 200 / 100 - 1 gives tab
				// 1.
				int position = requestMark / 100 - 1;
				xListViewViewPagerAdapter.getXListView(position).stopLoadMore();
				xListViewViewPagerAdapter.getXListView(position).setPullLoadEnable(false);
				if (!isRefreshs[position] && data != null && data instanceof MyRefundListResponse) {
					MyRefundListResponse response = (MyRefundListResponse) data;
					if (response.getBody() != null) {
						// Appends the page to the tab and advances its cursor; a missing body
						// leaves both the data and the cursor unchanged.
						xListViewViewPagerAdapter.getAdapter(position).addData(response.getBody().getMy_refund_list());
						setLastId(position);
						xListViewViewPagerAdapter.getXListView(position).setPullLoadEnable(response.getBody().getIs_next_page() == 1);
						//全部的设置数据库
						if (position == 0) {
							// Tab 0's cache grows by the appended page, with nothing deleted.
							dataBaseFactory.insertListAsync(null, (List) response.getBody().getMy_refund_list());
						}
					}
				}
			}
			break;
		}
	}

	/** The tab's next load-more asks for the refunds after its last row. */
	private void setLastId(int position) {
		List<RefundInfo> rows = xListViewViewPagerAdapter.getAdapter(position).getData();
		// An empty tab keeps its previous cursor.
		if (rows.size() > 0) {
			last_ids[position] = rows.get(rows.size() - 1).getId();
		}
	}

	@Override
	public void onRequestFailure(int errCode, String message, String requestType, int requestMark) {
		super.onRequestFailure(errCode, message, requestType, requestMark);
		closeDialog();
		switch (requestMark) {
		case -1:
			// A failed summary request changes nothing on screen apart from the toast below.
			break;
		default:
			if (requestMark < 100) {
				xListViewViewPagerAdapter.getXListView(requestMark).stopRefresh();
				// Only a refresh failure updates the no-data header, based on whatever rows the
				// tab still has.
				if (isRefreshs[requestMark]) {
					if (xListViewViewPagerAdapter.getAdapter(requestMark).getData().size() == 0) {
						noDataView[requestMark].setVisibility(View.VISIBLE);
					} else {
						noDataView[requestMark].setVisibility(View.GONE);
					}
				}
			} else {
				int position = requestMark / 100 - 1;
				xListViewViewPagerAdapter.getXListView(position).stopLoadMore();
			}
			break;
		}
		showToast(message);
	}
	
	private void closeDialog() {
		// Counts every success and every failure; the dialog is dismissed only on the fourth,
		// matching the four requests sent from initData.
		count++;
		if (count == 4) {
			progressDialog.dismiss();
		}
	}
}
