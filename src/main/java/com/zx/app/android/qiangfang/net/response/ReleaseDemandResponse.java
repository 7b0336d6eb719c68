/*
 * Adds a ReleaseDemandInfo body to the BaseResponse fields; the body stays null until setBody is
 * called.
 */
package com.zx.app.android.qiangfang.net.response;

import com.zx.app.android.qiangfang.model.ReleaseDemandInfo;

/**
 * @Descrption 发布需求返回体
 */
public class ReleaseDemandResponse extends BaseResponse {

    private ReleaseDemandInfo body;

    public ReleaseDemandInfo getBody() {
        return body;
    }

    public void setBody(ReleaseDemandInfo body) {
        this.body = body;
    }
}
