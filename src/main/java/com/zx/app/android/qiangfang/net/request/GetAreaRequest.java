/*
 * Builds a POST request for area data, passing the caller's time_stamp string as the only JSON
 * field.
 */
package com.zx.app.android.qiangfang.net.request;

import com.zx.app.android.qiangfang.net.BaseBody;

public class GetAreaRequest extends BaseRequest {
	
	public GetAreaRequest(String time_stamp) {
		body = new Body(time_stamp);
	}
	
	@Override
	public String getRequestType() {
		return GETAREA;
	}

	class Body implements BaseBody{
		protected String time_stamp;

		public Body(String time_stamp) {
			super();
			this.time_stamp = time_stamp;
		}
	}
}
