/*
 * Builds a POST request for a page of orders, sending last_id and a status filter.
 */
package com.zx.app.android.qiangfang.net.request;

import com.zx.app.android.qiangfang.net.BaseBody;

public class MyOrderListRequest extends BaseRequest {
	
	public MyOrderListRequest(String last_id,int status) {
		body = new Body(last_id,status);
	}

	@Override
	public String getRequestType() {
		return MYORDERLIST;
	}
	
	class Body implements BaseBody{
		protected String last_id;
		/**
		 * A primitive int, so Gson always includes it, writing 0 when the caller passes 0.
		 */
		protected int status;
		public Body(String last_id,int status) {
			this.last_id = last_id;
			this.status = status;
		}
	}
}
