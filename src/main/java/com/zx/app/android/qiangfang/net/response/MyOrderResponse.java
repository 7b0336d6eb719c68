/*
 * Reply type whose body field Gson fills as a MyOrderInfo during parsing.
 */
package com.zx.app.android.qiangfang.net.response;

import com.zx.app.android.qiangfang.model.MyOrderInfo;

public class MyOrderResponse extends BaseResponse{

	private MyOrderInfo body;

	public MyOrderInfo getBody() {
		return body;
	}

	public void setBody(MyOrderInfo body) {
		this.body = body;
	}
	
	
}
