// Stand-in for the WeChat SDK: WeChat's answer to a request; errCode 0 ok, -1 failed, -2 cancelled by the user, -4 denied.
package com.tencent.mm.sdk.modelbase;

import java.io.Serializable;

public abstract class BaseResp implements Serializable {

	public int errCode;
	public String transaction;
}
