/*
 * Builds a POST request that updates profile details: nick_name, name and sex, where sex is sent
 * as a string, not a number.
 */
package com.zx.app.android.qiangfang.net.request;

import com.zx.app.android.qiangfang.net.BaseBody;

public class ModifyUserInfoRequest extends BaseRequest {
	
	public ModifyUserInfoRequest(String nick_name, String name,String sex) {
		body = new Body(nick_name, name,sex);
	}

	@Override
	public String getRequestType() {
		return MODIFYUSERINFO;
	}
	
	class Body implements BaseBody{
		protected String nick_name;
		protected String name;
		protected String sex;
		public Body(String nick_name, String name,String sex) {
			super();
			this.nick_name = nick_name;
			this.name = name;
			this.sex = sex;
		}
	}
}
