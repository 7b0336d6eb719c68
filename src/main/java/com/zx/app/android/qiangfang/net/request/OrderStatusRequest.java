/*
 * Builds the order-status request: the constructor packs an order id, a stream number and two int
 * codes into a Body, and getRequestType names the call with the inherited ORDERSTATUS constant.
 */
package com.zx.app.android.qiangfang.net.request;

import com.zx.app.android.qiangfang.net.BaseBody;

public class OrderStatusRequest extends BaseRequest {

	public OrderStatusRequest(String order_id, String stream_no, int pay_status, int pay_way) {
		this.body = new Body(order_id, stream_no, pay_status, pay_way);
	}

	@Override
	public String getRequestType() {
		return ORDERSTATUS;
	}

	class Body implements BaseBody {
		protected String order_id;
		protected String stream_no;
		protected int pay_status;
		protected int pay_way;


		public Body(String order_id, String stream_no, int pay_status, int pay_way){
			this.order_id = order_id;
			this.stream_no = stream_no;
			this.pay_status = pay_status;
			this.pay_way = pay_way;
		}
	}
}
