/*
 * Builds a POST request that orders a house, sending house_id and the int is_sfd. Being primitive,
 * is_sfd is always present in the JSON.
 */
package com.zx.app.android.qiangfang.net.request;

import com.zx.app.android.qiangfang.net.BaseBody;

public class OrderHouseRequest extends BaseRequest {
	
	public OrderHouseRequest(String house_id,int is_sfd) {
		body = new Body(house_id,is_sfd);
	}

	@Override
	public String getRequestType() {
		return ORDERHOUSE;
	}
	
	class Body implements BaseBody{
		protected String house_id;
		protected int is_sfd;
		public Body(String house_id,int is_sfd) {
			super();
			this.house_id = house_id;
			this.is_sfd = is_sfd;
		}
	}
}
