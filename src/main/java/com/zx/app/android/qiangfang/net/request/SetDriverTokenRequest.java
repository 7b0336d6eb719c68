/*
 * Wraps one driver_token string in a Body stored in the inherited body field, and names the call
 * with the inherited SETDRIVERTOKEN constant.
 */
package com.zx.app.android.qiangfang.net.request;

import com.zx.app.android.qiangfang.net.BaseBody;

public class SetDriverTokenRequest extends BaseRequest {


    public SetDriverTokenRequest(String driver_token) {
        this.body = new Body(driver_token);
    }

    @Override
    public String getRequestType() {

        return SETDRIVERTOKEN;
    }

    class Body implements BaseBody {
        protected String driver_token;

        public Body(String driver_token) {
            this.driver_token = driver_token;
        }
    }
}
