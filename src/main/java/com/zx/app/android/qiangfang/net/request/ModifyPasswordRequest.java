/*
 * Builds a POST request that changes the password, sending the current password and password_new
 * together in one JSON body.
 */
package com.zx.app.android.qiangfang.net.request;

import com.zx.app.android.qiangfang.net.BaseBody;

public class ModifyPasswordRequest extends BaseRequest {
	
	public ModifyPasswordRequest(String password, String password_new) {
		body = new Body(password, password_new);
	}

	@Override
	public String getRequestType() {
		return MODIFYPASSWORD;
	}

	class Body implements BaseBody{
		protected String password;
		protected String password_new;
		public Body(String password, String password_new) {
			super();
			this.password = password;
			this.password_new = password_new;
		}
	}

}
