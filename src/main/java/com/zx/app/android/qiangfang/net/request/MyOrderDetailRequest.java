/*
 * Builds a POST request for one order's details, identified by the id passed to the constructor.
 */
package com.zx.app.android.qiangfang.net.request;

import com.zx.app.android.qiangfang.net.BaseBody;

public class MyOrderDetailRequest extends BaseRequest {
	
	public MyOrderDetailRequest(String id) {
		body = new Body(id);
	}

	@Override
	public String getRequestType() {
		return MYORDERDETAIL;
	}

	class Body implements BaseBody{
		protected int status;
		protected String id;
		public Body(String id) {
			super();
			this.id = id;
		}
	}
}
