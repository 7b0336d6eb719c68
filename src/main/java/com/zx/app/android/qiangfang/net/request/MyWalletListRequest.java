/*
 * Builds a POST request for a page of wallet records, sending only last_id in the JSON body.
 */
package com.zx.app.android.qiangfang.net.request;

import com.zx.app.android.qiangfang.net.BaseBody;

public class MyWalletListRequest extends BaseRequest {
	
	public MyWalletListRequest(String last_id) {
		body = new Body(last_id);
	}

	@Override
	public String getRequestType() {
		return MYWALLETLIST;
	}

	class Body implements BaseBody{
		protected String last_id;

		public Body(String last_id) {
			super();
			this.last_id = last_id;
		}
	}
}
