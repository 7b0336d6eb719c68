/*
 * Builds a POST request for the refund endpoint whose JSON body carries only the given order_id,
 * ready to send once BaseRequest.postEncode has run.
 */
package com.zx.app.android.qiangfang.net.request;

import com.zx.app.android.qiangfang.net.BaseBody;

public class ApplyRefundRequest extends BaseRequest {
	
	public ApplyRefundRequest(String order_id) {
		body = new Body(order_id);
	}

	@Override
	public String getRequestType() {
		return APPLYREFUND;
	}
	
	class Body implements BaseBody{
		protected String order_id;

		public Body(String order_id) {
			super();
			this.order_id = order_id;
		}
	}
}
