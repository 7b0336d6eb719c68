/*
 * Builds a POST request that deletes a demand, sending its id as the only JSON field.
 */
package com.zx.app.android.qiangfang.net.request;

import com.zx.app.android.qiangfang.net.BaseBody;

public class DeleteDemandRequest extends BaseRequest {
	
	public DeleteDemandRequest(String id) {
		body = new Body(id);
	}

	@Override
	public String getRequestType() {
		return DELETEDEMAND;
	}
	
	class Body implements BaseBody{
		protected String id;

		public Body(String id) {
			super();
			this.id = id;
		}
	}
}
