/*
 * Reply type whose body field Gson fills as an AppInfo.
 */
package com.zx.app.android.qiangfang.net.response;

import com.zx.app.android.qiangfang.model.AppInfo;

public class GetAppInfoResponse extends BaseResponse {

	private AppInfo body;

	public AppInfo getBody() {
		return body;
	}

	public void setBody(AppInfo body) {
		this.body = body;
	}
}
