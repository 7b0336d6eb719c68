package com.zx.app.android.qiangfang.net.request;

import com.zx.app.android.qiangfang.net.BaseBody;

public class IndexAdertRequest extends BaseRequest {
	
	public IndexAdertRequest() {
		body = new Body();
	}

	@Override
	public String getRequestType() {
		return "http://api.housing.example/service/IndexAdert";
	}
	
	class Body implements BaseBody{

	}
}
