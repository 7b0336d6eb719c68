/*
 * Adds shared network, progress dialog, database cache and preferences helpers to BaseActivity and
 * receives request callbacks as NetworkConnectListener; onRequestSucceed and onRequestFailure are
 * empty for subclasses to override. The helpers are set in onCreate, so subclasses must call
 * super.onCreate before using them.
 */
package com.zx.app.android.qiangfang.activity;

import android.content.Intent;
import android.os.Bundle;

import com.zx.app.android.qiangfang.application.QiangFangApplication;
import com.zx.app.android.qiangfang.database.DataBaseCacheFactory;
import com.zx.app.android.qiangfang.net.NetworkAPI;
import com.zx.app.android.qiangfang.net.NetworkConnectListener;
import com.zx.app.android.qiangfang.net.response.BaseResponse;
import com.zx.app.android.qiangfang.util.PreferencesStore;
import com.zx.app.android.qiangfang.view.RequestProgressDialog;

public class BaseHttpActivity extends BaseActivity implements
		NetworkConnectListener {
	protected NetworkAPI networkAPI;
	protected RequestProgressDialog progressDialog;
	protected DataBaseCacheFactory dataBaseFactory;
	protected PreferencesStore preferencesStore;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		networkAPI = NetworkAPI.getNetworkAPI();
		progressDialog = new RequestProgressDialog(this);
		dataBaseFactory = DataBaseCacheFactory.getInstance(this);
		preferencesStore = PreferencesStore.getPreferencesStore(this);
	}

	@Override
	public boolean onRequestIntercept(BaseResponse data, String requestType,
			int requestMark) {
		// 2001、2002 需要重新登录，2002 还要退出当前登录
		if (data.getCode() == 2001
				|| data.getCode() == 2002) {
			Intent intent = new Intent(this, LoginActivity.class);
			startActivity(intent);
			if (data.getCode() == 2002) {
				quitLogin();
			}
		}
		// Returns false for every code, including 2001 and 2002.
		return false;
	}
	
	public void quitLogin(){
		// Closes any open request dialog before logging out.
		progressDialog.dismiss();
		MainActivity.toHouseResourceFragment();		
		QiangFangApplication.logout(BaseHttpActivity.this);
	}

	@Override
	public void onRequestSucceed(BaseResponse data, String requestType,
			int requestMark) {
		
	}

	@Override
	public void onRequestFailure(int error, String errorMsg, String requestType,
			int requestMark) {
		
	}
}
