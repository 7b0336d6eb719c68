/*
 * Reply type whose body field Gson fills as a RefundList during parsing.
 */
package com.zx.app.android.qiangfang.net.response;

import com.zx.app.android.qiangfang.model.RefundList;

public class MyRefundListResponse extends BaseResponse {

	private RefundList body;

	public RefundList getBody() {
		return body;
	}

	public void setBody(RefundList body) {
		this.body = body;
	}
	
	
}
