/*
 * Builds a POST request for wallet information. Its empty Body serializes to an empty JSON object.
 */
package com.zx.app.android.qiangfang.net.request;

import com.zx.app.android.qiangfang.net.BaseBody;

public class MyWalletRequest extends BaseRequest {
	
	public MyWalletRequest() {
		body = new Body();
	}

	@Override
	public String getRequestType() {
		return MYWALLET;
	}

	class Body implements BaseBody{
		public Body() {
		}
	}
}
