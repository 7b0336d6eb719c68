package com.zx.app.android.qiangfang.net.request;

import com.zx.app.android.qiangfang.net.BaseBody;

public class MyAccountInfoRequest extends BaseRequest {
	
	public MyAccountInfoRequest() {
		body = new Body();
	}

	@Override
	public String getRequestType() {
		return "http://api.housing.example/service/MyAccountInfo";
	}

	class Body implements BaseBody{
		public Body() {
		}
	}
}
