/*
 * Builds the SMS sending request from a phone number and an int type code, and tags it with the
 * inherited SENDSMS constant.
 */
package com.zx.app.android.qiangfang.net.request;

import com.zx.app.android.qiangfang.net.BaseBody;

public class SendSmsRequest extends BaseRequest {

	public SendSmsRequest(String phone, int type) {
		this.body = new Body(phone, type);
	}

	@Override
	public String getRequestType() {
		return SENDSMS;
	}

	class Body implements BaseBody {
		protected String phone;
		protected int type;

		public Body(String phone, int type) {
			this.phone = phone;
			this.type = type;
		}
	}
}
