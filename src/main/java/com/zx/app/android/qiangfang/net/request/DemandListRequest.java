/*
 * Builds a POST request for a page of demands, filtered by city, area, busi_id, budget and shape.
 * last_id goes with them in the same JSON body.
 */
package com.zx.app.android.qiangfang.net.request;

import com.zx.app.android.qiangfang.net.BaseBody;

public class DemandListRequest extends BaseRequest {
	
	public DemandListRequest(String city_id, String area_id, String busi_id,
			String budget, String shape, String last_id) {
		body = new Body(city_id, area_id, busi_id, budget, shape, last_id);
	}

	@Override
	public String getRequestType() {
		return DEMANDLIST;
	}
	
	class Body implements BaseBody{
		protected String city_id;
		protected String area_id;
		protected String busi_id;
		protected String budget;
		protected String shape;
		protected String last_id;
		/**
		 * Arguments are stored unchanged. Gson's default settings drop any null one from the JSON,
		 * so that key is absent rather than sent as null.
		 */
		public Body(String city_id, String area_id, String busi_id,String budget, String shape, String last_id) {
			super();
			this.city_id = city_id;
			this.area_id = area_id;
			this.busi_id = busi_id;
			this.budget = budget;
			this.shape = shape;
			this.last_id = last_id;
		}
	}
}
