/*
 * Builds a POST request for app info. Its Body has no fields, so Gson sends an empty JSON object.
 */
package com.zx.app.android.qiangfang.net.request;

import com.zx.app.android.qiangfang.net.BaseBody;

public class GetAppInfoRequest extends BaseRequest {
	
	public GetAppInfoRequest() {
		body = new Body();
	}

	@Override
	public String getRequestType() {
		return GETAPPINFO;
	}

	class Body implements BaseBody{

	}
}
