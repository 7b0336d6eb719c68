/*
 * Carries a SystemMessageList as the response body, alongside whatever BaseResponse holds, through
 * a plain getter and setter.
 */
package com.zx.app.android.qiangfang.net.response;

import com.zx.app.android.qiangfang.model.SystemMessageList;

/**
 * 类描述：系统通知列表
 */
public class SystemMessageResponse extends BaseResponse {

    private SystemMessageList body;

    public SystemMessageList getBody() {
        return body;
    }

    public void setBody(SystemMessageList body) {
        this.body = body;
    }
}
