/*
 * Keeps one process-wide WeChat api, created lazily and registered with APP_ID on first use.
 * loginWX asks WeChat for user-info authorization. The code that WXEntryActivity broadcasts goes
 * to getOpenID, which stores the openid that getUserInfo reads, so getUserInfo returns null until
 * getOpenID has returned an openid.
 */
package com.zx.app.android.qiangfang.wxapi;

import android.content.Context;

import com.google.gson.Gson;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXSignInService;

import java.io.Serializable;

/**
 * 微信注册、登录授权与用户信息
 */
public class WXEntryUtil {

	static final String APP_ID = "YOUR_WX_APP_ID";
	private static final String APP_SECRET = "YOUR_WX_APP_SECRET";

	private static IWXAPI api;
	private static String openId;

	public static void registerApp(Context context) {
		getIWXAPI(context);
	}

	public static synchronized IWXAPI getIWXAPI(Context context) {
		if (api == null) {
			// The application context keeps the static api from holding on to an activity.
			api = WXAPIFactory.createWXAPI(context.getApplicationContext(), APP_ID);
			api.registerApp(APP_ID);
		}
		return api;
	}

	/** 请求微信授权，结果由 WXEntryActivity 以 WX_LOGIN_BROADCAST_ACTION 广播 */
	public static void loginWX(Context context) {
		SendAuth.Req req = new SendAuth.Req();
		req.scope = "snsapi_userinfo";
		req.state = String.valueOf(System.currentTimeMillis());
		getIWXAPI(context).sendReq(req);
	}

	/** 用授权 code 换取 openid（阻塞，子线程调用），失败返回 null */
	public static String getOpenID(String code) {
		openId = WXSignInService.getOpenId(APP_ID, APP_SECRET, code);
		return openId;
	}

	/** 上次 getOpenID 所得用户的微信资料，失败返回 null */
	public static WXUserInfo getUserInfo() {
		String json = openId == null ? null : WXSignInService.getUserInfo(openId);
		// Gson fills WXUserInfo by matching JSON keys to the field names nickname, sex and
		// headimgurl.
		return json == null ? null : new Gson().fromJson(json, WXUserInfo.class);
	}

	public static class WXUserInfo implements Serializable {
		private String nickname;
		private int sex;// 1 男
		private String headimgurl;

		public String getNickname() {
			return nickname;
		}

		public int getSex() {
			return sex;
		}

		public String getHeadimgurl() {
			return headimgurl;
		}
	}
}
