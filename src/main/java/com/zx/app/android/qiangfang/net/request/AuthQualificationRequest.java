/*
 * Builds a POST request for the qualification endpoint, carrying the holder's name,
 * qualification_no and qualification_img in one JSON body.
 */
package com.zx.app.android.qiangfang.net.request;

import com.zx.app.android.qiangfang.net.BaseBody;

public class AuthQualificationRequest extends BaseRequest {
	
	public AuthQualificationRequest(String name,String qualification_no,String qualification_img) {
		body = new Body(name,qualification_no,qualification_img);
	}
	
	@Override
	public String getRequestType() {
		return AUTHQUALIFICATION;
	}

	/**
	 * Gson uses these field names as the JSON keys, so renaming a field changes what the server
	 * receives.
	 */
	class Body implements BaseBody{
		protected String name;
		protected String qualification_no;
		protected String qualification_img;
		public Body(String name, String qualification_no,
				String qualification_img) {
			super();
			this.name = name;
			this.qualification_no = qualification_no;
			this.qualification_img = qualification_img;
		}
	}
}
