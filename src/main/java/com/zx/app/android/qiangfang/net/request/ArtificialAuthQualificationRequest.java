/*
 * Builds a POST request for the manual qualification check, sending a single qualification_img
 * value as the JSON body that BaseRequest.postEncode serializes.
 */
package com.zx.app.android.qiangfang.net.request;

import com.zx.app.android.qiangfang.net.BaseBody;

public class ArtificialAuthQualificationRequest extends BaseRequest {
	
	public ArtificialAuthQualificationRequest(String qualification_img) {
		body = new Body(qualification_img);
	}
	
	@Override
	public String getRequestType() {
		return ARTIFICIALAUTHQUALIFICATION;
	}

	class Body implements BaseBody{
		protected String qualification_img;

		public Body(String qualification_img) {
			super();
			this.qualification_img = qualification_img;
		}
		
	}
}
