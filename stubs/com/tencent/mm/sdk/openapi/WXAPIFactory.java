// Stand-in for the WeChat app and SDK: each request is answered as cancelled by the user (unless a test called answerNext) by starting the app's wxapi.WXEntryActivity, or WXPayEntryActivity for payments, with the answer.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.modelpay.PayResp;

public class WXAPIFactory {

	private static final String EXTRA_RESP = "wxapi_resp";
	private static int nextErrCode = -2;
	private static String nextAuthCode;

	/** test hook: the next request is answered with errCode, a sign-in also with authCode */
	public static synchronized void answerNext(int errCode, String authCode) {
		nextErrCode = errCode;
		nextAuthCode = authCode;
	}

	private static synchronized BaseResp answer(BaseReq req) {
		BaseResp resp;
		if (req instanceof SendAuth.Req) {
			SendAuth.Resp auth = new SendAuth.Resp();
			auth.state = ((SendAuth.Req) req).state;
			auth.code = nextErrCode == 0 ? nextAuthCode : null;
			resp = auth;
		} else if (req instanceof PayReq) {
			PayResp pay = new PayResp();
			pay.prepayId = ((PayReq) req).prepayId;
			pay.extData = ((PayReq) req).extData;
			resp = pay;
		} else {
			resp = new SendMessageToWX.Resp();
		}
		resp.errCode = nextErrCode;
		resp.transaction = req.transaction;
		nextErrCode = -2;
		nextAuthCode = null;
		return resp;
	}

	public static IWXAPI createWXAPI(final Context context, String appId) {
		return new IWXAPI() {
			private String registeredAppId;

			@Override
			public boolean registerApp(String appId) {
				registeredAppId = appId;
				return true;
			}

			@Override
			public boolean sendReq(BaseReq req) {
				if (registeredAppId == null) {
					return false;
				}
				String entry = req instanceof PayReq ? ".wxapi.WXPayEntryActivity" : ".wxapi.WXEntryActivity";
				Intent intent = new Intent();
				intent.setClassName(context.getPackageName(), context.getPackageName() + entry);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra(EXTRA_RESP, answer(req));
				context.startActivity(intent);
				return true;
			}

			@Override
			public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
				BaseResp resp = (BaseResp) intent.getSerializableExtra(EXTRA_RESP);
				if (resp == null) {
					return false;
				}
				handler.onResp(resp);
				return true;
			}
		};
	}
}
