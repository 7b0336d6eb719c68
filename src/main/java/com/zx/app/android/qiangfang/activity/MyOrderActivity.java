/*
 * Shows the signed-in user's orders in five swipeable tabs, each an XListView fed by its own
 * MyOrderAdapter, with a count label and underline per tab. Tab i lists orders of status
 * orderStatus[i]; the all-orders tab 0 shows every cached row. Startup fills the tabs and counts
 * from the local database, then requests every list and the counts. Responses are routed by
 * requestMark: -1 for counts, -2 for a refund, 0 to 4 for a tab refresh, 100 to 500 for a tab
 * load-more. Per-tab state in last_ids, isRefreshs and noDataView is shared by the request and
 * response handlers, and only tab 0's rows are kept in the local cache.
 */
package com.zx.app.android.qiangfang.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zx.app.android.qiangfang.R;
import com.zx.app.android.qiangfang.adapter.MyOrderAdapter;
import com.zx.app.android.qiangfang.adapter.XListViewViewPagerAdapter;
import com.zx.app.android.qiangfang.model.MyOrderInfo;
import com.zx.app.android.qiangfang.model.OrderInfo;
import com.zx.app.android.qiangfang.net.response.BaseResponse;
import com.zx.app.android.qiangfang.net.response.MyOrderListResponse;
import com.zx.app.android.qiangfang.net.response.MyOrderResponse;
import com.zx.app.android.qiangfang.util.DialogUtil;
import com.zx.app.android.qiangfang.view.xlistview.XListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的订单
 */
public class MyOrderActivity extends BaseHttpActivity implements
		XListView.IXListViewListener {
	/**
	 * Tab header labels in tab order 0 to 4; setSelectColor recolours them together with the count
	 * labels and underlines below.
	 */
	protected TextView myOrderAll;
	protected TextView myOrderWaitPay;
	protected TextView myOrderPaid;
	protected TextView myOrderCancel;
	protected TextView myOrderOverdue;

	/**
	 * Count labels, filled as "( n )" from a MyOrderInfo that comes either from the cache or from
	 * the -1 count response.
	 */
	protected TextView myOrderAllCount;
	protected TextView myOrderWaitPayCount;
	protected TextView myOrderPaidCount;
	protected TextView myOrderCancelCount;
	protected TextView myOrderOverdueCount;

	/**
	 * Underlines under each tab; the selected one gets selectColor, the rest normalLineColor.
	 */
	protected View myOrderAllLine;
	protected View myOrderWaitPayLine;
	protected View myOrderPaidLine;
	protected View myOrderCancelLine;
	protected View myOrderOverdueLine;

	protected ViewPager viewPager;

	/**
	 * Used for both text and underline of the selected tab.
	 */
	protected int selectColor;
	protected int normalColor;
	protected int normalLineColor;

	/**
	 * Number of tabs; every per-tab array and list in this class must have this length.
	 */
	protected static final int COUNT = 5;
	/**
	 * Maps tab index to the status value sent with its list request and used in the local " status
	 * = ? " query. The values are not in tab order, e.g. tab 3 sends 4 and tab 4 sends 3; tab 0
	 * sends 0 but reads its cache unfiltered.
	 */
	protected int[] orderStatus = { 0, 1, 2, 4, 3 };
	/**
	 * Per-tab paging cursor passed to load-more; set by setLastId to the id of the tab's last row
	 * after each accepted page.
	 */
	protected String[] last_ids = { "0", "0", "0", "0", "0" };
	/**
	 * Per-tab flag: true while the latest request for that tab is a refresh, false after
	 * onLoadMore. A response whose kind does not match the flag is dropped, so a late refresh
	 * cannot overwrite a newer load-more or the reverse.
	 */
	protected boolean[] isRefreshs = { true, true, true, true, true };

	/**
	 * adapters
	 */
	protected List<MyOrderAdapter> adapters = new ArrayList<MyOrderAdapter>();
	/**
	 * Owns one XListView and one adapter per page, reached by tab index through getXListView(i)
	 * and getAdapter(i).
	 */
	protected XListViewViewPagerAdapter<MyOrderAdapter> xListViewViewPagerAdapter;
	public static final int REQUESTCODE_ORDERDETAILS = 3123;
	/**
	 * Also used internally: a successful refund calls onActivityResult with this code to reload
	 * everything.
	 */
	public static final int REQUESTCODE_PAID_ORDERDETAILS = 23424;
	public static final int REQUESTCODE_PAYSELECT = 432425;

	/**
	 * Tab currently shown, written only by onPageSelected; onLoadMore pages this tab.
	 */
	protected int position = 0;
	private MyOrderInfo myOrderInfo;
	/**
	 * 没有记录时的view
	 */
	private View[] noDataView = new View[COUNT];
	/**
	 * 要支付的订单
	 */
	private OrderInfo infoToPay;
	/**
	 * 跳转过来的位置
	 */
	private int typePosition = 0;

	/**
	 * typePosition is read before initView, which uses it to pick the first page; initView must
	 * run before initData, which writes into the views and adapters it creates.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myorder);
		// Starting tab from the caller; a missing extra means tab 0.
		typePosition = getIntent().getIntExtra("key_type", 0);
		initView();
		initData();
	}

	public void initView() {
		setTitleLeftDrawable(R.drawable.title_left_back);
		setTitleMiddle(getString(R.string.my_order_title));

		viewPager = findViewById(R.id.activity_myorder_viewpager);
		myOrderAll = findViewById(R.id.activity_myorder_all);
		myOrderAllCount = findViewById(R.id.activity_myorder_all_count);
		myOrderAllLine = findViewById(R.id.activity_myorder_all_line);
		myOrderWaitPay = findViewById(R.id.activity_myorder_wait_pay);
		myOrderWaitPayCount = findViewById(R.id.activity_myorder_wait_pay_count);
		myOrderWaitPayLine = findViewById(R.id.activity_myorder_wait_pay_line);
		myOrderPaid = findViewById(R.id.activity_myorder_paid);
		myOrderPaidCount = findViewById(R.id.activity_myorder_paid_count);
		myOrderPaidLine = findViewById(R.id.activity_myorder_paid_line);
		myOrderCancel = findViewById(R.id.activity_myorder_cancel);
		myOrderCancelCount = findViewById(R.id.activity_myorder_cancel_count);
		myOrderCancelLine = findViewById(R.id.activity_myorder_cancel_line);
		myOrderOverdue = findViewById(R.id.activity_myorder_overdue);
		myOrderOverdueCount = findViewById(R.id.activity_myorder_overdue_count);
		myOrderOverdueLine = findViewById(R.id.activity_myorder_overdue_line);

		
		// Tab colours are read once here and reused on every selection.
		selectColor = getResources().getColor(R.color.account_order_line_color);
		normalColor = getResources().getColor(
				R.color.account_order_header_deafult_color);
		normalLineColor = getResources().getColor(R.color.white);

		
		// The adapter is assigned inside the call so the field is set before the listener below is
		// attached.
		viewPager
				.setAdapter(xListViewViewPagerAdapter = new XListViewViewPagerAdapter<MyOrderAdapter>(
						this));
		viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
		// Pull-to-refresh and load-more from every page's list arrive at this activity's onRefresh
		// and onLoadMore.
		xListViewViewPagerAdapter.setIXListViewListener(this);

		// One adapter per tab; the list index must equal the tab index because responses look
		// adapters up by it.
		for (int i = 0; i < COUNT; i++) {
			adapters.add(new MyOrderAdapter(this));
		}
		xListViewViewPagerAdapter.setAdapter(adapters);

		// 添加无数据时的view
		for (int i = 0; i < COUNT; i++) {
			// Each list gets a header holding that tab's no-data view, hidden until a response
			// leaves the tab empty.
			xListViewViewPagerAdapter.getXListView(i).addHeaderView(getHeader(i));
		}
		// 从哪个位置跳转过来
		if (typePosition >= 0 && typePosition <= 4) {
			viewPager.setCurrentItem(typePosition);
		}
	}

	/**
	 * 获取 无数据展示的View
	 * 
	 * @param position
	 */
	private View getHeader(int position) {
		LinearLayout ll = new LinearLayout(this);
		// Kept in noDataView so the response handlers can show or hide it later.
		noDataView[position] = View.inflate(this, R.layout.view_no_data, null);
		noDataView[position].setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		ll.addView(noDataView[position]);
		noDataView[position].setVisibility(View.GONE);
		return ll;
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		// Cached counts from an earlier run; null leaves the labels as the layout defines them.
		myOrderInfo = (MyOrderInfo) dataBaseFactory.getDataBaseTable(
				"-7613761978834067729", MyOrderInfo.class);

		if (myOrderInfo != null) {
			myOrderAllCount.setText("( " + myOrderInfo.getOrder_all() + " )");
			myOrderWaitPayCount.setText("( " + myOrderInfo.getOrder_wait_pay()
					+ " )");
			myOrderPaidCount.setText("( " + myOrderInfo.getOrder_pay_finish()
					+ " )");
			myOrderCancelCount
					.setText("( " + myOrderInfo.getOrder_close() + " )");
			myOrderOverdueCount.setText("( " + myOrderInfo.getOrder_overdue()
					+ " )");
		}
		List<OrderInfo> orderInfos;
		// Shows cached rows before any network reply: tab 0 gets every stored order, tab i the
		// rows whose status equals orderStatus[i], e.g. tab 1 queries with "1".
		for (int i = 0; i < COUNT; i++) {
			if (i == 0) {
				orderInfos = (List<OrderInfo>) (List) dataBaseFactory.getDataBaseTable(OrderInfo.class);
			} else {
				orderInfos = (List<OrderInfo>) (List) dataBaseFactory.getDataBaseTable(OrderInfo.class,
						" status = ? ",
						new String[] { orderStatus[i] + "" }, null, null, null);
			}
			xListViewViewPagerAdapter.getAdapter(i).setData(orderInfos);
		}

		// Dismissed only when the -1 count request succeeds or fails, not by the list responses.
		progressDialog.show();
		// 获取列表信息
		for (int i = 0; i < COUNT; i++) {
			isRefreshs[i] = true;
			// The mark is the tab index, so the refresh branch of onRequestSucceed can find the
			// list and adapter.
			networkAPI.myOrderList("0", orderStatus[i], i, MyOrderActivity.this);
		}
		// 获取统计数量
		networkAPI.myOrder(-1, this);
	}

	@Override
	public void onRefresh() {
		// A pull on any one list reloads all five tabs and the counts, without the progress
		// dialog.
		isRefreshs[0] = true;
		isRefreshs[1] = true;
		isRefreshs[2] = true;
		isRefreshs[3] = true;
		isRefreshs[4] = true;
		networkAPI.myOrderList("0", orderStatus[0], 0, MyOrderActivity.this);
		networkAPI.myOrderList("0", orderStatus[1], 1, MyOrderActivity.this);
		networkAPI.myOrderList("0", orderStatus[2], 2, MyOrderActivity.this);
		networkAPI.myOrderList("0", orderStatus[3], 3, MyOrderActivity.this);
		networkAPI.myOrderList("0", orderStatus[4], 4, MyOrderActivity.this);
		networkAPI.myOrder(-1, MyOrderActivity.this);
	}

	@Override
	public void onLoadMore() {
		// Clearing the flag makes any refresh response still pending for this tab be ignored,
		// while the load-more reply is accepted.
		isRefreshs[position] = false;
		// Load-more uses mark = (tab index + 1) × 100, e.g. tab 3 gives 400, which is decoded with
		// requestMark / 100 - 1; the marks start at 100 so they never collide with refresh marks.
		networkAPI.myOrderList(last_ids[position], orderStatus[position],
				(position + 1) * 100, MyOrderActivity.this);
	}

	@Override
	public void OnClickTitleLeft(View v) {
		super.OnClickTitleLeft(v);
		finish();
	}

	// 点击全部订单
	public void OnClickAllOrder(View v) {
		// Header clicks go through setSelectColor, which moves the pager; onPageSelected then
		// stores the tab in position.
		setSelectColor(0);
	}

	// 待支付
	public void OnClickOrderWaitPay(View v) {
		setSelectColor(1);
	}

	// 已支付
	public void OnClickOrderPaid(View v) {
		setSelectColor(2);
	}

	// 已取消
	public void OnClickOrderCancel(View v) {
		setSelectColor(3);
	}

	// 已逾期
	public void OnClickOrderOverdue(View v) {
		setSelectColor(4);
	}

	/**
	 * 设置点击的位置,viewpager滚动到该位置
	 * 
	 * @param position
	 */
	public void setSelectColor(int position) {
		// Moving to another page fires onPageSelected, which calls back here with the same index;
		// that inner call finds the page already showing, so the chain stops.
		viewPager.setCurrentItem(position);
		// Every tab is reset to normal first, so only the case below is highlighted; an index
		// outside 0 to 4 leaves all five normal.
		myOrderAll.setTextColor(normalColor);
		myOrderAllCount.setTextColor(normalColor);
		myOrderAllLine.setBackgroundColor(normalLineColor);
		myOrderWaitPay.setTextColor(normalColor);
		myOrderWaitPayCount.setTextColor(normalColor);
		myOrderWaitPayLine.setBackgroundColor(normalLineColor);
		myOrderPaid.setTextColor(normalColor);
		myOrderPaidCount.setTextColor(normalColor);
		myOrderPaidLine.setBackgroundColor(normalLineColor);
		myOrderCancel.setTextColor(normalColor);
		myOrderCancelCount.setTextColor(normalColor);
		myOrderCancelLine.setBackgroundColor(normalLineColor);
		myOrderOverdue.setTextColor(normalColor);
		myOrderOverdueCount.setTextColor(normalColor);
		myOrderOverdueLine.setBackgroundColor(normalLineColor);
		switch (position) {
		case 0:
			myOrderAll.setTextColor(selectColor);
			myOrderAllCount.setTextColor(selectColor);
			myOrderAllLine.setBackgroundColor(selectColor);
			break;
		case 1:
			myOrderWaitPay.setTextColor(selectColor);
			myOrderWaitPayCount.setTextColor(selectColor);
			myOrderWaitPayLine.setBackgroundColor(selectColor);
			break;
		case 2:
			myOrderPaid.setTextColor(selectColor);
			myOrderPaidCount.setTextColor(selectColor);
			myOrderPaidLine.setBackgroundColor(selectColor);
			break;
		case 3:
			myOrderCancel.setTextColor(selectColor);
			myOrderCancelCount.setTextColor(selectColor);
			myOrderCancelLine.setBackgroundColor(selectColor);
			break;
		case 4:
			myOrderOverdue.setTextColor(selectColor);
			myOrderOverdueCount.setTextColor(selectColor);
			myOrderOverdueLine.setBackgroundColor(selectColor);
			break;
		default:
			break;
		}
	}

	/**
	 * viewpager的滑动监听
	 */
	class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {

		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		@Override
		public void onPageSelected(int pos) {
			// Stored before recolouring so a later load-more pages the visible tab.
			position = pos;
			setSelectColor(pos);
		}
	}

	@Override
	public void onRequestSucceed(BaseResponse data, String requestType,
			int requestMark) {
		super.onRequestSucceed(data, requestType, requestMark);
		// 申请退款
		if (requestMark == -2) {
			progressDialog.dismiss();
			showToast(getString(R.string.my_order_refund_success));
			onActivityResult(REQUESTCODE_PAID_ORDERDETAILS, RESULT_OK, null);

		} else if (requestMark == -1) {
			// 订单统计
			progressDialog.dismiss();
			// A non-null body updates the labels and is cached for the next start; a missing body
			// leaves the labels unchanged.
			if (data != null && data instanceof MyOrderResponse) {
				MyOrderResponse response = (MyOrderResponse) data;
				myOrderInfo = response.getBody();

				if (myOrderInfo != null) {
					myOrderAllCount.setText("( " + myOrderInfo.getOrder_all()
							+ " )");
					myOrderWaitPayCount.setText("( "
							+ myOrderInfo.getOrder_wait_pay() + " )");
					myOrderPaidCount.setText("( "
							+ myOrderInfo.getOrder_pay_finish() + " )");
					myOrderCancelCount.setText("( "
							+ myOrderInfo.getOrder_close() + " )");
					myOrderOverdueCount.setText("( "
							+ myOrderInfo.getOrder_overdue() + " )");
					dataBaseFactory.insertAsync(null, myOrderInfo);
				}

			}

		} else if (requestMark < 100) {
			// 下拉刷新
			xListViewViewPagerAdapter.getXListView(requestMark).stopRefresh();
			xListViewViewPagerAdapter.getXListView(requestMark)
					.setPullLoadEnable(false);
			// Dropped if onLoadMore has run for this tab since the refresh was sent.
			if (isRefreshs[requestMark]
					&& data instanceof MyOrderListResponse) {
				MyOrderListResponse response = (MyOrderListResponse) data;

				if (response.getBody() != null) {
					// A refresh replaces the tab's rows rather than appending.
					xListViewViewPagerAdapter.getAdapter(requestMark).setData(
							response.getBody().getMy_order_list());
					// Runs after setData so the cursor is the last id of the new list.
					setLastId(requestMark);
					xListViewViewPagerAdapter.getXListView(requestMark)
							.setPullLoadEnable(
									response.getBody().getIs_next_page() == 1);

					// Only the unfiltered tab 0 is cached: the stored orders are deleted and the
					// new page inserted.
					if (requestMark == 0) {
						dataBaseFactory.deleteAllAsync(null, OrderInfo.class);
						dataBaseFactory.insertListAsync(null, (List) response
								.getBody().getMy_order_list());
					}
				} else {
					// A missing body empties the tab, and for tab 0 also the cache.
					xListViewViewPagerAdapter.getAdapter(requestMark).setData(
							null);
					if (requestMark == 0)
						dataBaseFactory.deleteAllAsync(null, OrderInfo.class);
				}

				// The no-data header follows the tab's final row count.
				if (xListViewViewPagerAdapter.getAdapter(requestMark).getData().size() == 0) {
					noDataView[requestMark].setVisibility(View.VISIBLE);
				} else {
					noDataView[requestMark].setVisibility(View.GONE);
				}
			}

		} else {
			// 加载更多
			final int position = requestMark / 100 - 1;
			// As with refresh, load-more stays off unless the new page reports another one.
			xListViewViewPagerAdapter.getXListView(position).stopLoadMore();
			xListViewViewPagerAdapter.getXListView(position)
					.setPullLoadEnable(false);
			// Dropped if a refresh for this tab has started since.
			if (!isRefreshs[position] && data != null
					&& data instanceof MyOrderListResponse) {
				MyOrderListResponse response = (MyOrderListResponse) data;
				if (response.getBody() != null) {
					// Appends after the rows already shown.
					xListViewViewPagerAdapter.getAdapter(position).addData(
							response.getBody().getMy_order_list());
					// Advances the cursor to the last row of the combined list, so the next
					// load-more continues after it.
					setLastId(position);
					xListViewViewPagerAdapter.getXListView(position)
							.setPullLoadEnable(
									response.getBody().getIs_next_page() == 1);
					// Tab 0 appends the page to the cache without deleting earlier rows.
					if (position == 0) {
						dataBaseFactory.insertListAsync(null, (List) response
								.getBody().getMy_order_list());
					}
				}
			}

		}

	}

	/** The tab's next load-more asks for the orders after its last row. */
	private void setLastId(int position) {
		List<OrderInfo> rows = xListViewViewPagerAdapter.getAdapter(position).getData();
		// With no rows the previous cursor is kept.
		if (rows.size() > 0) {
			last_ids[position] = rows.get(rows.size() - 1).getId();
		}
	}

	@Override
	public void onRequestFailure(int statusCode, String data,
			String requestType, int requestMark) {
		super.onRequestFailure(statusCode, data, requestType, requestMark);
		// Only the count and refund requests close the progress dialog.
		if (requestMark == -1 || requestMark == -2) {
			progressDialog.dismiss();
		} else if (requestMark < 100) {
			// A failed refresh keeps whatever rows the tab already has and shows the no-data view
			// only if that list is empty.
			xListViewViewPagerAdapter.getXListView(requestMark).stopRefresh();
			if (isRefreshs[requestMark]) {
				if (xListViewViewPagerAdapter.getAdapter(requestMark).getData().size() == 0) {
					noDataView[requestMark].setVisibility(View.VISIBLE);
				} else {
					noDataView[requestMark].setVisibility(View.GONE);
				}
			}
		} else {
			// last_ids is left unchanged, so the next load-more asks for the same page again.
			final int position = requestMark / 100 - 1;
			xListViewViewPagerAdapter.getXListView(position).stopLoadMore();
		}
		// Every failure shows the returned text as a toast.
		showToast(data);

	}

	/**
	 * && binds tighter than ||, so the reload runs for REQUESTCODE_PAID_ORDERDETAILS with any
	 * result code, including the direct call after a refund, and for REQUESTCODE_ORDERDETAILS only
	 * with RESULT_OK.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 订单详情或退款后刷新
		if (requestCode == REQUESTCODE_PAID_ORDERDETAILS
				|| requestCode == REQUESTCODE_ORDERDETAILS
				&& resultCode == RESULT_OK) {
			// Same reload sequence as the network part of initData.
			progressDialog.show();
			for (int i = 0; i < COUNT; i++) {
				isRefreshs[i] = true;
				networkAPI.myOrderList("0", orderStatus[i], i,
						MyOrderActivity.this);
			}
			networkAPI.myOrder(-1, MyOrderActivity.this);
		}
		// 付款返回
		if (requestCode == REQUESTCODE_PAYSELECT && resultCode == RESULT_OK) {
			// The order comes from infoToPay, set in toPay; the returned Intent is not read.
			payToOrderDetails(infoToPay);
		}
	}

	/**
	 * 支付返回后 跳转到查看订单
	 * 
	 * @param orderInfo
	 */
	public void payToOrderDetails(OrderInfo orderInfo) {
		// Opened with REQUESTCODE_PAID_ORDERDETAILS, so returning from it reloads the tabs
		// whatever the result code.
		Intent intent = new Intent(this, OrderActivity.class);
		intent.putExtra("key_data", orderInfo);
		intent.putExtra("key_type", OrderActivity.TYPE_ORDER_DETAILS);
		startActivityForResultReverseAnim(intent, REQUESTCODE_PAID_ORDERDETAILS);
	}

	/**
	 * 跳至 订单详情
	 * 
	 * @param orderInfo
	 */
	public void toOrderDetails(OrderInfo orderInfo) {
		// Opened with REQUESTCODE_ORDERDETAILS, so the tabs reload only if that screen returns
		// RESULT_OK.
		Intent intent = new Intent(this, OrderActivity.class);
		intent.putExtra("key_data", orderInfo);
		intent.putExtra("key_type", OrderActivity.TYPE_ORDER_DETAILS);
		startActivityForResult(intent, REQUESTCODE_ORDERDETAILS);
	}

	/**
	 * 对某个订单进行付款
	 * 
	 * @param orderInfo
	 */
	public void toPay(OrderInfo orderInfo) {
		// Stored because the payment result does not carry the order, and payToOrderDetails needs
		// it afterwards.
		infoToPay = orderInfo;
		Intent intent = new Intent(this, PaySelectActivity.class);
		// The payment screen receives the sequence number, id, house title and price as separate
		// extras.
		intent.putExtra("key_data", orderInfo.getSequence_no());
		intent.putExtra("key_data1", orderInfo.getId());
		intent.putExtra("key_data2", orderInfo.getHouse().getTitle());
		intent.putExtra("key_data3", orderInfo.getOrder_price());

		startActivityForResult(intent, REQUESTCODE_PAYSELECT);

	}

	/**
	 * 申请退款
	 */
	public void applyRefund(final OrderInfo orderInfo) {
		// Asks for confirmation first; only the confirm button sends the refund request.
		DialogUtil.generalDialog(
				this,
				getString(R.string.my_order_refund_instructions_title),
				getString(R.string.my_order_refund_instructions_content),
				getString(R.string.my_order_refund_instructions_confirm),
				getString(R.string.text_cancel), new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (v != null) {
							progressDialog.show();
							// Mark -2 sends success to the refund branch of onRequestSucceed, and
							// failure only closes the progress dialog.
							networkAPI.applyRefund(orderInfo.getId(), -2,
									MyOrderActivity.this);
						}

					}

				});
	}

}
