/*
 * Builds a POST request that submits the user's feedback text as the single JSON field feedback.
 */
package com.zx.app.android.qiangfang.net.request;

import com.zx.app.android.qiangfang.net.BaseBody;

public class FeedbackRequest extends BaseRequest {
	
	public FeedbackRequest(String feedback) {
		body = new Body(feedback);
	}

	@Override
	public String getRequestType() {
		return FEEDBACK;
	}

	class Body implements BaseBody{
		protected String feedback;

		public Body(String feedback) {
			super();
			this.feedback = feedback;
		}
	}
}
