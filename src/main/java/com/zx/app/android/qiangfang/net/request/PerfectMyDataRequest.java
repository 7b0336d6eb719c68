package com.zx.app.android.qiangfang.net.request;

import com.zx.app.android.qiangfang.net.BaseBody;

/**
 * Request for the PerfectMyData service; the constructor parameter nike_name is stored in the
 * nick_name field.
 */
public class PerfectMyDataRequest extends BaseRequest {

	public PerfectMyDataRequest(String headpic, String nike_name, int sex, String version_code) {
		this.body = new Body(headpic, nike_name, sex, version_code);
	}

	@Override
	public String getRequestType() {
		return PERFECTMYDATA;
	}

	/**
	 * The field is nick_name even though the outer constructor's parameter is spelled differently.
	 */
	class Body implements BaseBody {
		protected String headpic;
		protected String nick_name;
		protected int sex;
		protected String version_code;

		public Body(String headpic, String nick_name, int sex, String version_code) {
			this.headpic = headpic;
			this.nick_name = nick_name;
			this.sex = sex;
			this.version_code = version_code;
		}
	}
}
