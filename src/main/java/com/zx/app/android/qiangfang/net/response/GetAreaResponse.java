/*
 * Reply type whose body Gson fills as a list of AreaInfo entries.
 */
package com.zx.app.android.qiangfang.net.response;

import com.zx.app.android.qiangfang.model.AreaInfo;

import java.util.List;

public class GetAreaResponse extends BaseResponse {

	private List<AreaInfo> body;

	public List<AreaInfo> getBody() {
		return body;
	}

	public void setBody(List<AreaInfo> body) {
		this.body = body;
	}
}
