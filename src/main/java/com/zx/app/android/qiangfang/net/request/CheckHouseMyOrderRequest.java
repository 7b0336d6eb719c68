/*
 * Builds a POST request asking about the user's order for one house, identified by house_id in the
 * JSON body.
 */
package com.zx.app.android.qiangfang.net.request;

import com.zx.app.android.qiangfang.net.BaseBody;

public class CheckHouseMyOrderRequest extends BaseRequest {
	
	public CheckHouseMyOrderRequest(String house_id) {
		body = new Body(house_id);
	}
	
	@Override
	public String getRequestType() {
		return CHECKHOUSEMYORDER;
	}

	class Body implements BaseBody{
		protected String house_id;

		public Body(String house_id) {
			super();
			this.house_id = house_id;
		}
	}
}
