/*
 * Reply type whose body field Gson fills as an OrderList during parsing.
 */
package com.zx.app.android.qiangfang.net.response;

import com.zx.app.android.qiangfang.model.OrderList;

public class MyOrderListResponse extends BaseResponse {

	private OrderList body;

	public OrderList getBody() {
		return body;
	}

	public void setBody(OrderList body) {
		this.body = body;
	}
	
	
}
