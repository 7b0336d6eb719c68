/*
 * Builds the trading-stream check request from an order id and an int pay way, and tags it with
 * the inherited PAYTRADINGSTREAMANDCHECK constant.
 */
package com.zx.app.android.qiangfang.net.request;

import com.zx.app.android.qiangfang.net.BaseBody;

public class PayTradingStreamAndCheckRequest extends BaseRequest {

	public PayTradingStreamAndCheckRequest(String order_id, int pay_way) {
		this.body = new Body(order_id, pay_way);
	}

	@Override
	public String getRequestType() {
		return PAYTRADINGSTREAMANDCHECK;
	}

	class Body implements BaseBody {
		
		protected String order_id;
		protected int pay_way;

		public Body(String order_id, int pay_way){
			this.order_id = order_id;
			this.pay_way = pay_way;
		}
	}
}
