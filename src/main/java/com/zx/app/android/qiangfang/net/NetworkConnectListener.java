/*
 * Callbacks that NetworkAPI.execute makes for each reply: onRequestIntercept first, then
 * onRequestSucceed or onRequestFailure by code only when it returns false.
 */
package com.zx.app.android.qiangfang.net;

import com.zx.app.android.qiangfang.net.response.BaseResponse;

public interface NetworkConnectListener extends HttpConstants {

    boolean onRequestIntercept(BaseResponse httpResponse, String requestType, int requestMark);

    void onRequestSucceed(BaseResponse httpResponse, String requestType, int requestMark);

    void onRequestFailure(int statusCode, String info, String requestType, int requestMark);

}
