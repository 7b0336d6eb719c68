/*
 * Reply type whose body field Gson fills as a WalletInfo during parsing.
 */
package com.zx.app.android.qiangfang.net.response;

import com.zx.app.android.qiangfang.model.WalletInfo;

public class MyWalletResponse extends BaseResponse {

	private WalletInfo body;

	public WalletInfo getBody() {
		return body;
	}

	public void setBody(WalletInfo body) {
		this.body = body;
	}
	
}
