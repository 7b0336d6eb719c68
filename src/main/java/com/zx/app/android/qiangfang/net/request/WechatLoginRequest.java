/*
 * Builds the WeChat login request from an open id and a version code, and tags it with the
 * inherited WECHATLOGIN constant.
 */
package com.zx.app.android.qiangfang.net.request;

import com.zx.app.android.qiangfang.net.BaseBody;

public class WechatLoginRequest extends BaseRequest {

	public WechatLoginRequest(String open_id, String version_code) {
		this.body = new Body(open_id, version_code);
	}
	@Override
	public String getRequestType() {
		return WECHATLOGIN;
	}
	class Body implements BaseBody{
		protected String open_id;
		protected String version_code;
		
		public Body(String open_id, String version_code){
			this.open_id = open_id;
			this.version_code = version_code;
		}
	}


}
