/*
 * Builds a POST request for one house's details, identified by the house_id sent as the only JSON
 * field.
 */
package com.zx.app.android.qiangfang.net.request;

import com.zx.app.android.qiangfang.net.BaseBody;

public class GetHouseDetailsRequest extends BaseRequest {
	
	public GetHouseDetailsRequest(String house_id) {
		body = new Body(house_id);
	}

	@Override
	public String getRequestType() {
		return GETHOUSEDETAILS;
	}

	class Body implements BaseBody{
		protected String house_id;

		public Body(String house_id) {
			super();
			this.house_id = house_id;
		}
	}
}
