/*
 * Builds the login POST request, sending phone, password and version_code as given in one JSON
 * body. No hashing is applied here.
 */
package com.zx.app.android.qiangfang.net.request;

import com.zx.app.android.qiangfang.net.BaseBody;

public class LoginRequest extends BaseRequest {
	
	public LoginRequest(String phone, String password,String version_code) {
		body = new Body(phone, password,version_code);
	}

	@Override
	public String getRequestType() {
		return LOGIN;
	}
	
	class Body implements BaseBody{
		protected String phone;
		protected String password;
		protected String version_code;
		public Body(String phone, String password,String version_code) {
			super();
			this.phone = phone;
			this.password = password;
			this.version_code = version_code;
		}
	}
}
