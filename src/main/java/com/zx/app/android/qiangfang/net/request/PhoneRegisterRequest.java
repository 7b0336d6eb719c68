/*
 * Builds the phone registration request from a phone, password, SMS code and version code, all
 * kept as strings, and tags it with the inherited PHONEREGISTER constant.
 */
package com.zx.app.android.qiangfang.net.request;

import com.zx.app.android.qiangfang.net.BaseBody;

public class PhoneRegisterRequest extends BaseRequest {

	public PhoneRegisterRequest(String phone, String password, String sms_code, String version_code) {
		this.body = new Body(phone, password, sms_code, version_code);
	}

	@Override
	public String getRequestType() {

		return PHONEREGISTER;
	}

	class Body implements BaseBody {
		protected String phone;
		protected String password;
		protected String sms_code;
		protected String version_code;

		public Body(String phone, String password, String sms_code, String version_code) {
			this.phone = phone;
			this.password = password;
			this.sms_code = sms_code;
			this.version_code = version_code;
		}
	}
}
