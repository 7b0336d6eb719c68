/*
 * Builds the WeChat profile-completion request: the open id, profile data (head picture, nickname,
 * int sex) and phone credentials (phone, password, SMS code), plus the version code, go into one
 * Body, and the inherited WECHATPERFECTMYDATA constant names the call.
 */
package com.zx.app.android.qiangfang.net.request;

import com.zx.app.android.qiangfang.net.BaseBody;

/**
 * Request for the WechatPerfectMyData service.
 */
public class WechatPerfectMyDataRequest extends BaseRequest {

	public WechatPerfectMyDataRequest(String open_id, String headpic, String nick_name, int sex, String phone, String password, String sms_code,
			String version_code) {
		this.body = new Body(open_id, headpic, nick_name, sex, phone, password, sms_code, version_code);
	}

	@Override
	public String getRequestType() {
		return WECHATPERFECTMYDATA;
	}

	class Body implements BaseBody {

		protected String open_id;
		protected String headpic;
		protected String nick_name;
		protected int sex;
		protected String phone;
		protected String password;
		protected String sms_code;
		protected String version_code;

		/**
		 * Parameter order must match the outer constructor's call, since seven of the eight
		 * parameters are Strings and a swap would still compile.
		 */
		public Body(String open_id, String headpic, String nick_name, int sex, String phone, String password, String sms_code, String version_code) {
			this.open_id = open_id;
			this.headpic = headpic;
			this.nick_name = nick_name;
			this.sex = sex;
			this.phone = phone;
			this.password = password;
			this.sms_code = sms_code;
			this.version_code = version_code;
		}
	}
}
