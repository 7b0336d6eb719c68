/*
 * Turns a WeChat login or share result into a local broadcast, and finishes in onCreate without
 * setting a layout. A SendAuth response goes out as WX_LOGIN_BROADCAST_ACTION with its auth code;
 * any other response goes out as WX_SHARE_BROADCAST_ACTION with a null code. Both carry errCode as
 * key_type.
 */
package com.zx.app.android.qiangfang.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;

/**
 * 微信授权、分享的返回，转为 WX_LOGIN_BROADCAST_ACTION / WX_SHARE_BROADCAST_ACTION 广播
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WXEntryUtil.getIWXAPI(this).handleIntent(getIntent(), this);
		finish();
	}

	@Override
	public void onResp(BaseResp resp) {
		boolean login = resp instanceof SendAuth.Resp;
		Intent intent = new Intent(login ? "WX_LOGIN_BROADCAST_ACTION" : "WX_SHARE_BROADCAST_ACTION");
		intent.putExtra("key_type", resp.errCode);
		intent.putExtra("key_code", login ? ((SendAuth.Resp) resp).code : null);
		LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
	}
}
