/*
 * Builds a POST request for the demand-phone endpoint, pairing a demand_id with a phone number in
 * one JSON body.
 */
package com.zx.app.android.qiangfang.net.request;

import com.zx.app.android.qiangfang.net.BaseBody;

public class DemandPhoneRequest extends BaseRequest {
	
	public DemandPhoneRequest(String demand_id,String phone) {
		body = new Body(demand_id,phone);
	}

	@Override
	public String getRequestType() {
		return DEMANDPHONE;
	}
	
	class Body implements BaseBody{
		protected String demand_id;
		protected String phone;
		public Body(String demand_id, String phone) {
			super();
			this.demand_id = demand_id;
			this.phone = phone;
		}
	}
}
