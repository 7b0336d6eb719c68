/*
 * Builds a POST request for a page of refunds, sending last_id and a status filter.
 */
package com.zx.app.android.qiangfang.net.request;

import com.zx.app.android.qiangfang.net.BaseBody;

public class MyRefundListRequest extends BaseRequest {
	
	public MyRefundListRequest(String last_id,int status) {
		body = new Body(last_id,status);
	}

	@Override
	public String getRequestType() {
		return MYREFUNDLIST;
	}

	class Body implements BaseBody{
		protected String last_id;
		/**
		 * A primitive int, so Gson writes it on every request, unlike a null last_id, which is
		 * omitted.
		 */
		protected int status;
		public Body(String last_id,int status) {
			super();
			this.last_id = last_id;
			this.status = status;
		}
	}
}
