/*
 * Reply type whose body Gson fills as a list of AdertInfo entries.
 */
package com.zx.app.android.qiangfang.net.response;

import com.zx.app.android.qiangfang.model.AdertInfo;

import java.util.List;

public class IndexAdertResponse extends BaseResponse {

	private List<AdertInfo> body;

	public List<AdertInfo> getBody() {
		return body;
	}

	public void setBody(List<AdertInfo> body) {
		this.body = body;
	}
}
