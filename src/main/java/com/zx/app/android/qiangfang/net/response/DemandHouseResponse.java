/*
 * Reply type whose body field Gson fills as a DemandInfo during setHttpResponse.
 */
package com.zx.app.android.qiangfang.net.response;

import com.zx.app.android.qiangfang.model.DemandInfo;

public class DemandHouseResponse extends BaseResponse {

	private DemandInfo body;

	public DemandInfo getBody() {
		return body;
	}

	public void setBody(DemandInfo body) {
		this.body = body;
	}
}
