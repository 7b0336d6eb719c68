/*
 * Builds a POST request for account info. Its empty Body serializes to an empty JSON object.
 */
package com.zx.app.android.qiangfang.net.request;

import com.zx.app.android.qiangfang.net.BaseBody;

public class MyAccountInfoRequest extends BaseRequest {
	
	public MyAccountInfoRequest() {
		body = new Body();
	}

	@Override
	public String getRequestType() {
		return MYACCOUNTINFO;
	}

	class Body implements BaseBody{
		public Body() {
		}
	}
}
