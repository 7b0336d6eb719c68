/*
 * Builds the profile-completion request: four values go into a Body that is stored in the
 * inherited body field, and the inherited PERFECTMYDATA constant names the call.
 */
package com.zx.app.android.qiangfang.net.request;

import com.zx.app.android.qiangfang.net.BaseBody;

/**
 * Request for the PerfectMyData service with head picture, nickname, sex and version code.
 */
public class PerfectMyDataRequest extends BaseRequest {

	public PerfectMyDataRequest(String headpic, String nick_name, int sex, String version_code) {
		this.body = new Body(headpic, nick_name, sex, version_code);
	}

	@Override
	public String getRequestType() {
		return PERFECTMYDATA;
	}

	/**
	 * Field holder only; sex is the one int field, while the other three values are kept as
	 * strings.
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
