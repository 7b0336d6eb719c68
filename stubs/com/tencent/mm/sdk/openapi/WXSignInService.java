// Stand-in for WeChat's sign-in web service (sign-in code to openid, openid to profile JSON): it knows only the accounts a test added.
package com.tencent.mm.sdk.openapi;

import java.util.HashMap;
import java.util.Map;

public class WXSignInService {

	private static final Map<String, String> openIds = new HashMap<String, String>();
	private static final Map<String, String> profiles = new HashMap<String, String>();

	/** test hook: code signs in openId, whose profile is profileJson ({"nickname","sex","headimgurl"}) */
	public static synchronized void addAccount(String code, String openId, String profileJson) {
		openIds.put(code, openId);
		profiles.put(openId, profileJson);
	}

	/** the openid a sign-in code stands for, once; null for an unknown or used code */
	public static synchronized String getOpenId(String appId, String secret, String code) {
		return openIds.remove(code);
	}

	/** the profile JSON of openId, null when unknown */
	public static synchronized String getUserInfo(String openId) {
		return profiles.get(openId);
	}
}
