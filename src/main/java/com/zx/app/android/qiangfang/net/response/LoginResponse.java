/*
 * Extends BaseResponse with a UserInfo body, which stays null unless it is set.
 */
package com.zx.app.android.qiangfang.net.response;

import com.zx.app.android.qiangfang.model.UserInfo;

/**
 * 登录/注册返回, body为用户信息
 */
public class LoginResponse extends BaseResponse {

	private UserInfo body;

	public UserInfo getBody() {
		return body;
	}
}
