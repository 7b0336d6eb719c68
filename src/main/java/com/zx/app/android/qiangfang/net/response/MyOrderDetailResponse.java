/*
 * Reply type whose body field Gson fills as an OrderInfo during parsing.
 */
package com.zx.app.android.qiangfang.net.response;

import com.zx.app.android.qiangfang.model.OrderInfo;

public class MyOrderDetailResponse extends BaseResponse{

	private OrderInfo body;

	public OrderInfo getBody() {
		return body;
	}

	public void setBody(OrderInfo body) {
		this.body = body;
	}
	
	
}
