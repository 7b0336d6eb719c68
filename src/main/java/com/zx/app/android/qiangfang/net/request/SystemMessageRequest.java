/*
 * Builds the system message request around one last_id string, and tags it with the inherited
 * SYSTEMMESSAGE constant.
 */
package com.zx.app.android.qiangfang.net.request;

import com.zx.app.android.qiangfang.net.BaseBody;

public class SystemMessageRequest extends BaseRequest {

	public SystemMessageRequest(String last_id) {
		this.body = new Body(last_id);
	}

	@Override
	public String getRequestType() {
		return SYSTEMMESSAGE;
	}

	class Body implements BaseBody {
		protected String last_id;

		public Body(String last_id) {
			this.last_id = last_id;
		}
	}
}
