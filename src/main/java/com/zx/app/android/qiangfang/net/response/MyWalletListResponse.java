/*
 * Reply type whose body field Gson fills as a WalletList during parsing.
 */
package com.zx.app.android.qiangfang.net.response;

import com.zx.app.android.qiangfang.model.WalletList;

public class MyWalletListResponse extends BaseResponse {

	private WalletList body;

	public WalletList getBody() {
		return body;
	}

	public void setBody(WalletList body) {
		this.body = body;
	}
	
}
