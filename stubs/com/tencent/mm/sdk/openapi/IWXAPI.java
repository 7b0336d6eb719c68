// Stand-in for the WeChat SDK: the app's link to WeChat.
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;

public interface IWXAPI {

	boolean registerApp(String appId);

	/** false when the request could not be handed to WeChat */
	boolean sendReq(BaseReq req);

	/** gives the answer an intent carries to handler; false when it carries none */
	boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
