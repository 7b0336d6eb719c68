/*
 * Shows the wallet balance summary in a list header and the trading records below it, with
 * pull-to-refresh and page-by-page loading. initData fills both from the local database, then
 * requests the summary with mark -1. The record list is requested only from onRefresh (mark 0) and
 * onLoadMore (mark 1). last_id is the paging cursor, and isRefresh tells which kind of list reply
 * is currently expected. setData copies the summary into the header and decides whether the
 * title-right action may open the withdraw screen.
 */
package com.zx.app.android.qiangfang.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zx.app.android.qiangfang.R;
import com.zx.app.android.qiangfang.adapter.MyWalletAdapter;
import com.zx.app.android.qiangfang.model.WalletBill;
import com.zx.app.android.qiangfang.model.WalletInfo;
import com.zx.app.android.qiangfang.net.response.BaseResponse;
import com.zx.app.android.qiangfang.net.response.MyWalletListResponse;
import com.zx.app.android.qiangfang.net.response.MyWalletResponse;
import com.zx.app.android.qiangfang.view.xlistview.XListView;

import java.util.List;

/**
 * @Title: MyWalletActivity.java
 * @Description: 我的钱包界面
 */
public class MyWalletActivity extends BaseHttpActivity implements
		XListView.IXListViewListener {

	private XListView mXListView;

	private MyWalletAdapter adapter;

	/**
	 * Id of the last loaded record; "0" asks for the first page.
	 */
	private String last_id = "0";

	/**
	 * True after onRefresh and false after onLoadMore; a list reply of the other kind is ignored.
	 */
	private boolean isRefresh = true;

	protected TextView totalassets;

	protected TextView usableassets;

	protected TextView lockassets;

	protected TextView lockassets_explain;

	protected TextView accumulated_in;

	protected TextView withdrew;

	private View noDataView;

	private WalletInfo walletInfo;

	/**
	 * Set by setData when the remaining amount parses to at least 100, and read by
	 * OnClickTitleRight.
	 */
	private boolean isWithdrawDeposit = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mywallet);

		initView();
		initData();
		setData();
	}

	private void initView() {
		setTitleLeftDrawable(R.drawable.title_left_back);
		setTitleMiddle(getString(R.string.my_wallet_title));
		// The right title starts empty and only gets its text once setData parses a remaining
		// amount.
		setTitleRight("");
		mXListView = findViewById(R.id.activity_mywallet_xlistview);
		mXListView.addHeaderView(getHeader());
		mXListView.setAdapter(adapter = new MyWalletAdapter(this));
		mXListView.setPullRefreshEnable(true);
		mXListView.setPullLoadEnable(false);
		mXListView.setXListViewListener(this);
		mXListView.startRefresh();
	}

	private void initData() {
		// Cached records and the cached summary are shown before any network reply arrives.
		adapter.setData((List<WalletBill>) (List) dataBaseFactory.getDataBaseTable(WalletBill.class));
		walletInfo = (WalletInfo) dataBaseFactory.getDataBaseTable(
				"7266735961150059554", WalletInfo.class);
		setData();
		progressDialog.show();
		networkAPI.myWallet(-1, this);
	}

	private View getHeader() {
		LinearLayout headerLinearLayout = (LinearLayout) View.inflate(
				MyWalletActivity.this, R.layout.header_mywallet, null);
		totalassets = headerLinearLayout
				.findViewById(R.id.header_mywallet_totalassets);
		usableassets = headerLinearLayout
				.findViewById(R.id.header_mywallet_usableassets);
		lockassets = headerLinearLayout
				.findViewById(R.id.header_mywallet_lockassets);
		lockassets_explain = headerLinearLayout
				.findViewById(R.id.header_mywallet_lockassets_explain);
		accumulated_in = headerLinearLayout
				.findViewById(R.id.header_mywallet_accumulated_in);
		withdrew = headerLinearLayout
				.findViewById(R.id.header_mywallet_withdrew);
		// The no-data view sits inside the header, hidden until a refresh leaves the list empty.
		noDataView = View.inflate(this, R.layout.view_no_data, null);
		headerLinearLayout.addView(noDataView);
		noDataView.setVisibility(View.GONE);
		return headerLinearLayout;
	}

	private void setData() {
		if (walletInfo != null) {
			totalassets.setText(walletInfo.getTotal());
			usableassets.setText(walletInfo.getRemaining_amount());
			lockassets.setText(walletInfo.getFreeze_amount());
			accumulated_in.setText(getString(R.string.my_wallet_total_revenue) + walletInfo.getAccumulated_in());
			withdrew.setText(getString(R.string.my_wallet_have_withdrawal) + walletInfo.getWithdraw_amount());
			try {
				// For example, "150.5" enables withdrawal and "99.99" does not; a non-numeric
				// value throws, leaving the title and the previous isWithdrawDeposit unchanged.
				float amount = Float.valueOf(walletInfo.getRemaining_amount());
				setTitleRight(getString(R.string.my_wallet_withdraw));
				if (amount >= 100) {
					isWithdrawDeposit = true;
				} else {
					isWithdrawDeposit = false;
				}
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onRefresh() {
		isRefresh = true;
		// A refresh also re-requests the summary, and the summary reply dismisses the dialog.
		networkAPI.myWalletList("0", 0, this);
		networkAPI.myWallet(-1, this);
	}

	@Override
	public void onLoadMore() {
		isRefresh = false;
		networkAPI.myWalletList(last_id, 1, this);
	}

	@Override
	public void OnClickTitleLeft(View titleLeft) {
		super.OnClickTitleLeft(titleLeft);
		finish();
	}

	@Override
	public void OnClickTitleRight(View titleRight) {
		super.OnClickTitleRight(titleRight);
		// The flag comes from the last setData call, so an amount below 100, or one that never
		// parsed, shows the limit hint instead.
		if (isWithdrawDeposit) {
			// 可提现大于等于100
			Intent intent = new Intent(this, WithdrawDepositActivity.class);
			intent.putExtra("key_data", walletInfo);
			startActivity(intent);
		} else {
			showToast(getString(R.string.withdrawal_amount_limitation_hint_1));
		}
	}

	@Override
	public void onRequestSucceed(BaseResponse data, String requestType,
			int requestMark) {
		super.onRequestSucceed(data, requestType, requestMark);
		switch (requestMark) {
		case 0:
			mXListView.stopRefresh();
			// Paging is switched off first and turned back on only when the reply reports another
			// page.
			mXListView.setPullLoadEnable(false);
			if (data != null && data instanceof MyWalletListResponse
					&& isRefresh) {
				MyWalletListResponse response = (MyWalletListResponse) data;
				mXListView.setPullLoadEnable(response.getBody()
						.getIs_next_page() == 1);
				// A refresh replaces the whole cached record table with this first page.
				dataBaseFactory.deleteAllAsync(null, WalletBill.class);
				dataBaseFactory.insertListAsync(null, (List) response.getBody()
						.getTrading_record_list());
				adapter.setData(response.getBody().getTrading_record_list());
				// An empty page leaves last_id at its previous value.
				if (response.getBody().getTrading_record_list().size() > 0) {
					last_id = response
							.getBody()
							.getTrading_record_list()
							.get(response.getBody().getTrading_record_list()
									.size() - 1).getId();
				}
				if (adapter.getData().size() == 0) {
					noDataView.setVisibility(View.VISIBLE);
				} else {
					noDataView.setVisibility(View.GONE);
				}
			}
			break;
		case 1:
			mXListView.stopLoadMore();
			mXListView.setPullLoadEnable(false);
			if (data != null && data instanceof MyWalletListResponse
					&& !isRefresh) {
				MyWalletListResponse response = (MyWalletListResponse) data;
				mXListView.setPullLoadEnable(response.getBody()
						.getIs_next_page() == 1);
				// Load-more pages are appended to the cache and to the adapter, with nothing
				// deleted.
				dataBaseFactory.insertListAsync(null, (List) response.getBody()
						.getTrading_record_list());
				adapter.addData(response.getBody().getTrading_record_list());
				if (response.getBody().getTrading_record_list().size() > 0) {
					last_id = response
							.getBody()
							.getTrading_record_list()
							.get(response.getBody().getTrading_record_list()
									.size() - 1).getId();
				}
			}
			break;
		case -1:
			// The progress dialog shown in initData closes on the summary reply, whether it
			// succeeds or fails.
			progressDialog.dismiss();
			if (data != null && data instanceof MyWalletResponse) {
				MyWalletResponse response = (MyWalletResponse) data;
				walletInfo = response.getBody();
				// 钱包信息，清空后再保存在数据库中
				dataBaseFactory.deleteAllAsync(null, WalletInfo.class);
				dataBaseFactory.insertAsync(null, walletInfo);
				setData();
			}
			break;
		}
	}

	@Override
	public void onRequestFailure(int errCode, String message,
			String requestType, int requestMark) {
		super.onRequestFailure(errCode, message, requestType, requestMark);
		switch (requestMark) {
		case 0:
			mXListView.stopRefresh();
			// Only a refresh failure updates the empty view, based on the rows already shown.
			if (isRefresh) {
				if (adapter.getData().size() == 0) {
					noDataView.setVisibility(View.VISIBLE);
				} else {
					noDataView.setVisibility(View.GONE);
				}
			}
			break;
		case 1:
			mXListView.stopLoadMore();
			break;
		case -1:
			progressDialog.dismiss();
			break;
		}
		showToast(message);
	}
}
