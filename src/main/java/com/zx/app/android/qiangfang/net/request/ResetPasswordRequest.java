/*
 * Builds the password reset request from a phone, a new password and an SMS code, and tags it with
 * the inherited RESETPASSWORD constant.
 */
package com.zx.app.android.qiangfang.net.request;

import com.zx.app.android.qiangfang.net.BaseBody;

public class ResetPasswordRequest extends BaseRequest {

	public ResetPasswordRequest(String phone, String password, String sms_code) {
		this.body = new Body(phone, password, sms_code);
	}

	@Override
	public String getRequestType() {

		return RESETPASSWORD;
	}

	class Body implements BaseBody {
		protected String phone;
		protected String password;
		protected String sms_code;

		public Body(String phone, String password, String sms_code) {
			this.phone = phone;
			this.password = password;
			this.sms_code = sms_code;
		}
	}
}
