package com.zx.app.android.qiangfang.net.request;

import com.zx.app.android.qiangfang.net.BaseBody;

public class IndexAdertRequest extends BaseRequest {
	
	public IndexAdertRequest() {
		body = new Body();
	}

	@Override
	public String getRequestType() {
		return INDEXADERT;
	}
	
	/**
	 * Body has no fields, so the form field carries {}.
	 */
	class Body implements BaseBody{

	}
}
