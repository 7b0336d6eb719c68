/*
 * Reply type whose body field Gson fills as a HouseDetailsInfo during parsing.
 */
package com.zx.app.android.qiangfang.net.response;

import com.zx.app.android.qiangfang.model.HouseDetailsInfo;

public class GetHouseDetailsResponse extends BaseResponse {

	private HouseDetailsInfo body;

	public HouseDetailsInfo getBody() {
		return body;
	}

	public void setBody(HouseDetailsInfo body) {
		this.body = body;
	}
}
