/*
 * Same shape as LoginResponse: a BaseResponse carrying a UserInfo body with the account counters.
 */
package com.zx.app.android.qiangfang.net.response;

import com.zx.app.android.qiangfang.model.UserInfo;

/**
 * 我的账户信息返回, body为用户信息(含各项统计)
 */
public class MyAccountInfoResponse extends BaseResponse {

	private UserInfo body;

	public UserInfo getBody() {
		return body;
	}
}
