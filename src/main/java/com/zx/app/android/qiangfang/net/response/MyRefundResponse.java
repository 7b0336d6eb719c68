/*
 * Reply type whose body field Gson fills as a MyRefundInfo during parsing.
 */
package com.zx.app.android.qiangfang.net.response;

import com.zx.app.android.qiangfang.model.MyRefundInfo;

public class MyRefundResponse extends BaseResponse{

	private MyRefundInfo body;

	public MyRefundInfo getBody() {
		return body;
	}

	public void setBody(MyRefundInfo body) {
		this.body = body;
	}
	
	
}
