/*
 * Adds network plumbing to BaseFragment: onCreateView fetches the shared NetworkAPI,
 * DataBaseCacheFactory and PreferencesStore and builds a progress dialog, so these fields are null
 * before that callback. The request callbacks are empty defaults for subclasses to override,
 * except onRequestIntercept, which sends two response codes to the login screen.
 */
package com.zx.app.android.qiangfang.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zx.app.android.qiangfang.activity.LoginActivity;
import com.zx.app.android.qiangfang.activity.MainActivity;
import com.zx.app.android.qiangfang.application.QiangFangApplication;
import com.zx.app.android.qiangfang.database.DataBaseCacheFactory;
import com.zx.app.android.qiangfang.net.NetworkAPI;
import com.zx.app.android.qiangfang.net.NetworkConnectListener;
import com.zx.app.android.qiangfang.net.response.BaseResponse;
import com.zx.app.android.qiangfang.util.PreferencesStore;
import com.zx.app.android.qiangfang.view.RequestProgressDialog;

public class BaseHttpFragment extends BaseFragment implements NetworkConnectListener{

	protected NetworkAPI networkAPI;
	
	protected RequestProgressDialog progressDialog;
	
	protected DataBaseCacheFactory dataBaseFactory;
	
	protected PreferencesStore preferencesStore;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Filled here rather than in onAttach or onCreate, so quitLogin and subclasses may use
		// these fields only once view creation has begun.
		networkAPI =  NetworkAPI.getNetworkAPI();
		// A new dialog on each view creation, bound to the current activity.
		progressDialog = new RequestProgressDialog(getActivity());
		dataBaseFactory = DataBaseCacheFactory.getInstance(getActivity());
		preferencesStore = PreferencesStore.getPreferencesStore(getActivity());
		return super.onCreateView(inflater, container, savedInstanceState);
	}
	
	@Override
	public void onRequestSucceed(BaseResponse data, String requestType,
			int requestMark) {

	}

	@Override
	public void onRequestFailure(int error, String errorMsg,
			String requestType, int requestMark) {

	}

	@Override
	public boolean onRequestIntercept(BaseResponse data, String requestType,
			int requestMark) {
		// 2001/2002: 跳转登录页，2002 时同时退出登录
		if (data.getCode() == 2001 || data.getCode() == 2002) {
			Intent intent = new Intent(getActivity(),LoginActivity.class);
			getActivity().startActivity(intent);
			if(data.getCode() == 2002){
				quitLogin();
			}
		}
		// Returns false for every response, including the two codes that just opened the login
		// screen.
		return false;
	}
	
	public void quitLogin() {
		// progressDialog comes from onCreateView, so this must run after it; the main activity is
		// then switched to its house resource fragment before the application logout.
		progressDialog.dismiss();
		MainActivity.toHouseResourceFragment();
		QiangFangApplication.logout(getActivity());
	}
}
