/*
 * Builds a POST request for a page of houses in a city. last_id and a combined
 * latitude_and_longitude string go with the city_id.
 */
package com.zx.app.android.qiangfang.net.request;

import com.zx.app.android.qiangfang.net.BaseBody;

public class GetHouseRequest extends BaseRequest {
	
	public GetHouseRequest(String city_id, String last_id,String latitude_and_longitude) {
		body = new Body(city_id, last_id,latitude_and_longitude);
	}

	@Override
	public String getRequestType() {
		return GETHOUSE;
	}
	
	class Body implements BaseBody{
		protected String city_id;
		protected String last_id;
		/**
		 * Held as one string, unchanged, so the caller sets its format.
		 */
		protected String latitude_and_longitude;
		public Body(String city_id, String last_id,String latitude_and_longitude) {
			super();
			this.city_id = city_id;
			this.last_id = last_id;
			this.latitude_and_longitude = latitude_and_longitude;
		}
	}
}
