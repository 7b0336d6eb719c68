/*
 * Sends a caller-built DeviceInfo as the body itself instead of an inner Body class.
 */
package com.zx.app.android.qiangfang.net.request;

import com.zx.app.android.qiangfang.model.DeviceInfo;

public class UserDeviceInfoUploadRequest extends BaseRequest {

    public UserDeviceInfoUploadRequest(DeviceInfo body) {
        this.body = body;
    }

    @Override
    public String getRequestType() {
        return USERDEVICEINFOUPLOAD;
    }
}
