/*
 * Pairs the BaseResponse fields with an UpLoadAddress body, which stays null until setBody is
 * called.
 */
package com.zx.app.android.qiangfang.net.response;

import com.zx.app.android.qiangfang.model.UpLoadAddress;

/**
 * 上传接口返回
 */

public class UpLoadResponse extends BaseResponse {

    private UpLoadAddress body;

    public UpLoadAddress getBody() {
        return body;
    }

    public void setBody(UpLoadAddress body) {
        this.body = body;
    }
}
