/*
 * Builds a POST request for the phone-check endpoint, sending the given phone number as the only
 * JSON field.
 */
package com.zx.app.android.qiangfang.net.request;

import com.zx.app.android.qiangfang.net.BaseBody;

public class CheckPhoneRequest extends BaseRequest {
	
	public CheckPhoneRequest(String phone) {
		body = new Body(phone);
	}

	@Override
	public String getRequestType() {
		return CHECKPHONE;
	}
	
	class Body implements BaseBody{
		protected String phone;

		public Body(String phone) {
			super();
			this.phone = phone;
		}
	}
}
