/*
 * Reply type whose body field Gson fills as a HouseOrderInfo when this class is passed to
 * setHttpResponse.
 */
package com.zx.app.android.qiangfang.net.response;

import com.zx.app.android.qiangfang.model.HouseOrderInfo;

public class CheckHouseMyOrderResponse extends BaseResponse {

	private HouseOrderInfo body;

	public HouseOrderInfo getBody() {
		return body;
	}

	public void setBody(HouseOrderInfo body) {
		this.body = body;
	}
}
