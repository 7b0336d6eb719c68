/*
 * Reply type whose body field Gson fills as a HouseList during parsing.
 */
package com.zx.app.android.qiangfang.net.response;

import com.zx.app.android.qiangfang.model.HouseList;

public class GetHouseResponse extends BaseResponse {

	private HouseList body;

	public HouseList getBody() {
		return body;
	}

	public void setBody(HouseList body) {
		this.body = body;
	}
}
