/*
 * Builds a POST request for refund information. Its empty Body serializes to an empty JSON object.
 */
package com.zx.app.android.qiangfang.net.request;

import com.zx.app.android.qiangfang.net.BaseBody;

public class MyRefundRequest extends BaseRequest {
	
	public MyRefundRequest() {
		body = new Body();
	}

	@Override
	public String getRequestType() {
		return MYREFUND;
	}

	class Body implements BaseBody{
		public Body() {
		}
	}
}
