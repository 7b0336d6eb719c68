/*
 * Reply type whose body Gson fills as a list of DictInfo entries.
 */
package com.zx.app.android.qiangfang.net.response;

import com.zx.app.android.qiangfang.model.DictInfo;

import java.util.List;

public class GetDictResponse extends BaseResponse {

	private List<DictInfo> body;

	public List<DictInfo> getBody() {
		return body;
	}

	public void setBody(List<DictInfo> body) {
		this.body = body;
	}
}
