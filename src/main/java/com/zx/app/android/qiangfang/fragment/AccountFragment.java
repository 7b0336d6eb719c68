/*
 * Personal-center tab that shows the logged-in user's profile, order counts, refunds, wallet
 * balance and demand count. The first draw uses the cached user from the application and the
 * stored AppInfo. When a user is logged in, it asks the server for fresh account data with request
 * mark 0. A successful reply replaces the user in memory and in the database, then redraws.
 * Visibility switches between the logged-in and logged-out layouts each time the tab comes to the
 * foreground, and each row's click opens its own screen.
 */
package com.zx.app.android.qiangfang.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zx.app.android.qiangfang.R;
import com.zx.app.android.qiangfang.activity.AboutActivity;
import com.zx.app.android.qiangfang.activity.FeedbackActivity;
import com.zx.app.android.qiangfang.activity.MyDataActivity;
import com.zx.app.android.qiangfang.activity.MyDemandActivity;
import com.zx.app.android.qiangfang.activity.MyOrderActivity;
import com.zx.app.android.qiangfang.activity.MyRefundActivity;
import com.zx.app.android.qiangfang.activity.MyWalletActivity;
import com.zx.app.android.qiangfang.activity.WebViewActivity;
import com.zx.app.android.qiangfang.application.QiangFangApplication;
import com.zx.app.android.qiangfang.model.AppInfo;
import com.zx.app.android.qiangfang.model.UserInfo;
import com.zx.app.android.qiangfang.net.response.BaseResponse;
import com.zx.app.android.qiangfang.net.response.MyAccountInfoResponse;
import com.zx.app.android.qiangfang.util.ImageCacheUtil;

public class AccountFragment extends BaseHttpFragment implements View.OnClickListener {
	/**
	 * Tags the MyDataActivity launch so that onActivityResult knows to reload the profile when it
	 * returns.
	 */
	public static final int REQUESTCODE_MYDATA = 0x03;

	protected View userLayout;
	protected View orderLayout;
	protected View orderLayout0;
	protected View orderLayout1;
	protected View orderLayout2;
	protected View orderLayout3;
	protected View orderLayout4;
	protected View refund;
	protected View walletLayout;
	protected View housingDemand;

	protected View operatingGuide;
	protected View operatingProtocol;
	protected View feedBack;
	protected View about;

	protected ImageView head;
	protected TextView userName;
	protected TextView qualification;
	protected TextView orderWaitPay;
	protected TextView orderPaid;
	protected TextView orderCancel;
	protected TextView orderOverdue;
	protected TextView refundCount;
	protected TextView walletMoney;
	protected TextView housingDemandCount;
	
	
	protected View loginLayout;
	protected View noLoginLayout;
	
	/**
	 * Display copy of the user, taken from the application cache in refreshData or from the server
	 * reply in onRequestSucceed.
	 */
	private UserInfo userInfo;
	/**
	 * Read from the database under AppInfo.ID_CONSTANT; it may be null, and it supplies the guide
	 * and agreement URLs.
	 */
	private AppInfo appInfo;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View root = inflater.inflate(R.layout.fragment_account, null);
		// The inherited mRoot field is assigned before initView, so the fragment's root is known
		// while views are bound.
		mRoot=root;
		initView(root);
		// Must follow initView, because refreshShowData writes into the views bound there.
		refreshData();
		return mRoot;
	}
	@Override
	public void onForeground() {
		super.onForeground();
		initTitle();
		refreshData();
		if(QiangFangApplication.isLogin()){
			noLoginLayout.setVisibility(View.GONE);
			loginLayout.setVisibility(View.VISIBLE);
			// Mark 0 links this reply to case 0 in onRequestSucceed; it repeats the request
			// already sent from initView on creation.
			networkAPI.myAccountInfo(0, AccountFragment.this);
		}else{
			noLoginLayout.setVisibility(View.VISIBLE);
			loginLayout.setVisibility(View.GONE);
		}
	}
	private void initTitle(){
		setTitleMiddle(getString(R.string.activity_personal_center));
		setTitleLeft("");
		setTitleRight("");
	}
	/**
	 * Every clickable view shares this fragment as its listener, and onClick tells them apart by
	 * view id.
	 */
	private void initView(View root) {
		initTitle();
		head = root.findViewById(R.id.fm_account_user_head);
		userName = root.findViewById(R.id.fm_account_user_name);
		qualification = root.findViewById(R.id.fm_account_user_qualification);
		orderWaitPay = root.findViewById(R.id.fm_account_order_wait_pay);
		orderPaid = root.findViewById(R.id.fm_account_order_paid);
		orderCancel = root.findViewById(R.id.fm_account_order_cancel);
		orderOverdue = root.findViewById(R.id.fm_account_order_overdue);
		refundCount = root.findViewById(R.id.fm_account_refund_count);
		walletMoney = root.findViewById(R.id.fm_account_wallet_money);
		housingDemandCount = root.findViewById(R.id.fm_account_housing_demand_count);
		
		userLayout = root.findViewById(R.id.fm_account_user_layout);
		orderLayout = root.findViewById(R.id.fm_account_order_layout);
		orderLayout0 = root.findViewById(R.id.fm_account_order_layout_0);
		orderLayout1 = root.findViewById(R.id.fm_account_order_layout_1);
		orderLayout2 = root.findViewById(R.id.fm_account_order_layout_2);
		orderLayout3 = root.findViewById(R.id.fm_account_order_layout_3);
		orderLayout4 = root.findViewById(R.id.fm_account_order_layout_4);
		refund = root.findViewById(R.id.fm_account_refund);
		walletLayout = root.findViewById(R.id.fm_account_wallet_layout);
		housingDemand = root.findViewById(R.id.fm_account_housing_demand);
		operatingGuide = root.findViewById(R.id.fm_account_operating_guide);
		operatingProtocol = root.findViewById(R.id.fm_account_operating_protocol);
		feedBack = root.findViewById(R.id.fm_account_feedback);
		about = root.findViewById(R.id.fm_account_about);
		loginLayout= root.findViewById(R.id.fm_account_login_layout);
		noLoginLayout= root.findViewById(R.id.fm_account_nologin_layout);

		userLayout.setOnClickListener(this);
		orderLayout.setOnClickListener(this);
		orderLayout0.setOnClickListener(this);
		orderLayout1.setOnClickListener(this);
		orderLayout2.setOnClickListener(this);
		orderLayout3.setOnClickListener(this);
		orderLayout4.setOnClickListener(this);
		refund.setOnClickListener(this);
		walletLayout.setOnClickListener(this);
		housingDemand.setOnClickListener(this);
		operatingGuide.setOnClickListener(this);
		operatingProtocol.setOnClickListener(this);
		feedBack.setOnClickListener(this);
		about.setOnClickListener(this);
		// The logged-out layout is clickable as a whole and leads to the login screen through
		// onClick.
		noLoginLayout.setOnClickListener(this);
		
		if(QiangFangApplication.isLogin()){
			noLoginLayout.setVisibility(View.GONE);
			loginLayout.setVisibility(View.VISIBLE);
			networkAPI.myAccountInfo(0, AccountFragment.this);
		}else{
			noLoginLayout.setVisibility(View.VISIBLE);
			loginLayout.setVisibility(View.GONE);
		}
	}
	/**
	 * Goes through QiangFangApplication.getUserInfo, so it reuses the in-memory user and only
	 * reads the database if none is cached.
	 */
	private void refreshData() {
		appInfo = (AppInfo) dataBaseFactory.getDataBaseTable(AppInfo.ID_CONSTANT, AppInfo.class);
		userInfo = QiangFangApplication.getUserInfo();
		refreshShowData();
	}
	/**
	 * Does nothing when userInfo is null, so the views keep whatever they last showed.
	 */
	private void refreshShowData(){
		if(userInfo != null){
			ImageCacheUtil.getInstance().getBitmapForUrlAndDefault(userInfo.getHead_pic(), head, R.drawable.default_head);
			userName.setText(userInfo.getNick_name());
			String qualificationStr ;
			// Audit status 1, 2 and 3 map to the being-reviewed, approved and failed texts; any
			// other value, for example 0, shows the not-submitted text.
			switch (userInfo.getAudit_status()) {
			case 1:
				qualificationStr=getString(R.string.activity_qualification_being);
				break;
			case 2:
				qualificationStr=getString(R.string.activity_qualification_been);
				break;
			case 3:
				qualificationStr=getString(R.string.activity_qualification_fail);
				break;
			default:
				qualificationStr=getString(R.string.activity_qualification_no);
				break;
			}
			qualification.setText(qualificationStr);
			int sexImageId;
			// Only 1 selects the male icon; 0, 2 or any other value shows the female icon.
			if(userInfo.getSex()==1){
				sexImageId=R.drawable.icon_sex_man;
			}else{
				sexImageId=R.drawable.icon_sex_woman;
			}
			Drawable sexDrawable = getResources().getDrawable(sexImageId);
			// setCompoundDrawables draws using the drawable's bounds, so they are set to its
			// intrinsic size first; without them the icon would have zero size.
			sexDrawable.setBounds(0, 0, sexDrawable.getIntrinsicWidth(), sexDrawable.getIntrinsicHeight());
			userName.setCompoundDrawables(null, null, sexDrawable, null);
			orderWaitPay.setText(String.valueOf(userInfo.getOrder_wait_pay()));
			orderPaid.setText(String.valueOf(userInfo.getOrder_pay_finish()));
			orderCancel.setText(String.valueOf(userInfo.getOrder_close()));
			orderOverdue.setText(String.valueOf(userInfo.getOrder_overdue()));
			refundCount.setText(String.valueOf(userInfo.getRefund()));
			walletMoney.setText(String.valueOf(userInfo.getRemaining_amount()));
			housingDemandCount.setText(String.valueOf(userInfo.getDemand_size()));
		}
	}
	@Override
	public void onClick(View v) {
		// The order header and the first tab both open order type 0; tabs 1 to 4 open types 1 to
		// 4, passed as "key_type".
		switch (v.getId()) {
		case R.id.fm_account_user_layout:
			toMyData();
			break;
		case R.id.fm_account_order_layout:
		case R.id.fm_account_order_layout_0:
			toMyOrder(0);
			break;
		case R.id.fm_account_order_layout_1:
			toMyOrder(1);
			break;
		case R.id.fm_account_order_layout_2:
			toMyOrder(2);
			break;
		case R.id.fm_account_order_layout_3:
			toMyOrder(3);
			break;
		case R.id.fm_account_order_layout_4:
			toMyOrder(4);
			break;
		case R.id.fm_account_refund:
			toMyRefund();
			break;
		case R.id.fm_account_wallet_layout:
			toMyWallet();
			break;
		case R.id.fm_account_housing_demand:
			toMyDemand();
			break;
		case R.id.fm_account_operating_guide:
			toOperatingGuide();
			break;
		case R.id.fm_account_operating_protocol:
			toOperatingProtocol();
			break;
		case R.id.fm_account_feedback:
			toFeedback();
			break;
		case R.id.fm_account_about:
			toAbout();
			break;
		case R.id.fm_account_nologin_layout:
			// Only reachable while logged out, so checkLogin opens LoginActivity; its return value
			// is not needed here.
			QiangFangApplication.checkLogin(getActivity());
			break;
		default:
			break;
		}
	}
	private void toMyData() {
		Intent intent = new Intent(getActivity(), MyDataActivity.class);
		// Started from the fragment rather than the activity, so the result is delivered to this
		// fragment's onActivityResult.
		startActivityForResult(intent, REQUESTCODE_MYDATA);
	}
	private void toMyOrder(int position){
		Intent intent = new Intent(getActivity(), MyOrderActivity.class);
		intent.putExtra("key_type", position);
		getActivity().startActivity(intent);
	}
	private void toMyRefund(){
		Intent intent = new Intent(getActivity(), MyRefundActivity.class);
		getActivity().startActivity(intent);
	}
	private void toMyDemand(){
		Intent intent = new Intent(getActivity(), MyDemandActivity.class);
		getActivity().startActivity(intent);
	}
	private void toMyWallet(){
		Intent intent = new Intent(getActivity(), MyWalletActivity.class);
		getActivity().startActivity(intent);
	}
	private void toOperatingGuide(){
		Intent intent = new Intent(getActivity(), WebViewActivity.class);
		// If AppInfo has not been stored yet, the URL extra is null; "key_bool" is false for both
		// web pages.
		intent.putExtra("key_data", appInfo!=null?appInfo.getBrief_url():null);
		intent.putExtra("key_title", getString(R.string.account_use_guide));
		intent.putExtra("key_bool", false);
		getActivity().startActivity(intent);
	}
	private void toOperatingProtocol(){
		Intent intent = new Intent(getActivity(), WebViewActivity.class);
		intent.putExtra("key_data", appInfo!=null?appInfo.getAgree_url():null);
		intent.putExtra("key_title", getString(R.string.account_use_agreement));
		intent.putExtra("key_bool", false);
		getActivity().startActivity(intent);
	}
	private void toFeedback(){
		Intent intent = new Intent(getActivity(), FeedbackActivity.class);
		getActivity().startActivity(intent);
	}
	private void toAbout(){
		Intent intent = new Intent(getActivity(), AboutActivity.class);
		getActivity().startActivity(intent);
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case REQUESTCODE_MYDATA:
			// Only a RESULT_OK return reloads the profile; cancelling leaves the display
			// unchanged.
			if (Activity.RESULT_OK == resultCode) {
					refreshData();
			}
			break;
		default:
			break;
		}
	}
	@Override
	public void onRequestSucceed(BaseResponse data, String requestType, int requestMark) {
		super.onRequestSucceed(data, requestType, requestMark);
		// Only mark 0, the account-info request, is handled; replies with other marks are ignored
		// here.
		switch (requestMark) {
		case 0:
			// Any other response type, or a null response, leaves the cached user unchanged.
			if(data != null && data instanceof MyAccountInfoResponse){
				MyAccountInfoResponse response = (MyAccountInfoResponse) data;
				userInfo = response.getBody();
				// Updating the application cache first means getToken and isLogin see the fresh
				// user immediately.
				QiangFangApplication.setUserInfo(userInfo);
				// The stored UserInfo rows are replaced with the fresh one so that a later lazy
				// load finds it; both calls are asynchronous and have no callback, so nothing
				// waits for them.
				dataBaseFactory.deleteAllAsync(null, UserInfo.class);
				dataBaseFactory.insertAsync(null, userInfo);
				// Redraws from the in-memory user, so the screen does not depend on the database
				// writes finishing.
				refreshShowData();
			}
			break;
		}
		
	}
	@Override
	public void onRequestFailure(int responseCode,String errorMsg, String requestType, int requestMark) {
		super.onRequestFailure(responseCode,errorMsg, requestType, requestMark);
		// Every failed request, whatever its mark, shows the server's error message as a toast.
		showToast(errorMsg);
	}
}
