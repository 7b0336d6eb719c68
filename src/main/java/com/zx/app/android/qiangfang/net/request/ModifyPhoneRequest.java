/*
 * Builds a POST request that changes the phone number. It sends the new number with the account
 * password and an SMS code in one JSON body.
 */
package com.zx.app.android.qiangfang.net.request;

import com.zx.app.android.qiangfang.net.BaseBody;

public class ModifyPhoneRequest extends BaseRequest {
	
	public ModifyPhoneRequest(String phone_new, String password,String sms_code) {
		body = new Body(phone_new, password,sms_code);
	}

	@Override
	public String getRequestType() {
		return MODIFYPHONE;
	}
	
	class Body implements BaseBody{
		protected String phone_new;
		protected String password;
		protected String sms_code;
		public Body(String phone_new, String password,String sms_code) {
			super();
			this.phone_new = phone_new;
			this.password = password;
			this.sms_code = sms_code;
		}
	}
}
