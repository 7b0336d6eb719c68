package com.zx.app.android.qiangfang.net.request;

import com.zx.app.android.qiangfang.net.BaseBody;

public class MyWalletRequest extends BaseRequest {
	
	public MyWalletRequest() {
		body = new Body();
	}

	@Override
	public String getRequestType() {
		return "http://api.housing.example/service/MyWallet";
	}

	class Body implements BaseBody{
		public Body() {
		}
	}
}
