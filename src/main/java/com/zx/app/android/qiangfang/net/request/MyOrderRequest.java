/*
 * Builds a POST request for order information. Its empty Body serializes to an empty JSON object.
 */
package com.zx.app.android.qiangfang.net.request;

import com.zx.app.android.qiangfang.net.BaseBody;

public class MyOrderRequest extends BaseRequest {
	
	public MyOrderRequest() {
		body = new Body();
	}

	@Override
	public String getRequestType() {
		return MYORDER;
	}
	
	class Body implements BaseBody{
		public Body() {
		}
	}
}
