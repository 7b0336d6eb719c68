/*
 * Builds a POST request that deletes a message. The id passed in is sent under the JSON key
 * notice_id.
 */
package com.zx.app.android.qiangfang.net.request;

import com.zx.app.android.qiangfang.net.BaseBody;

public class DeleteMessageRequest extends BaseRequest {
	
	public DeleteMessageRequest(String id) {
		body = new Body(id);
	}
	@Override
	public String getRequestType() {
		return DELETEMESSAGE;
	}
	class Body implements BaseBody{
		protected String notice_id;

		public Body(String id) {
			super();
			this.notice_id = id;
		}
	}
}
