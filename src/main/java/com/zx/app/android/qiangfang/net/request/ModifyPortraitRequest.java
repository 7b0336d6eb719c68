/*
 * Builds a POST request that updates the user's portrait, sending the headpic string as the only
 * JSON field.
 */
package com.zx.app.android.qiangfang.net.request;

import com.zx.app.android.qiangfang.net.BaseBody;

public class ModifyPortraitRequest extends BaseRequest {
	
	public ModifyPortraitRequest(String headpic) {
		body = new Body(headpic);
	}

	@Override
	public String getRequestType() {
		return MODIFYPORTRAIT;
	}
	
	class Body implements BaseBody{
		protected String headpic;

		public Body(String headpic) {
			super();
			this.headpic = headpic;
		}
	}
}
