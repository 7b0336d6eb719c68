/*
 * Turns a WeChat payment result into a local WX_PAY_BROADCAST_ACTION broadcast and finishes in
 * onCreate. The extras carry errCode as key_type and the response's prepayId as key_code, the same
 * keys WXEntryActivity uses.
 */
package com.zx.app.android.qiangfang.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayResp;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;

/**
 * 微信支付的返回，转为 WX_PAY_BROADCAST_ACTION 广播
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WXEntryUtil.getIWXAPI(this).handleIntent(getIntent(), this);
		finish();
	}

	@Override
	public void onResp(BaseResp resp) {
		Intent intent = new Intent("WX_PAY_BROADCAST_ACTION");
		intent.putExtra("key_type", resp.errCode);
		intent.putExtra("key_code", ((PayResp) resp).prepayId);
		LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
	}
}
