/*
 * Builds the read-status update request around one message id, and tags it with the inherited
 * UPDATEMESSAGEREADSTATUS constant.
 */
package com.zx.app.android.qiangfang.net.request;

import com.zx.app.android.qiangfang.net.BaseBody;

public class UpdateMessageReadStatusRequest extends BaseRequest {


    public UpdateMessageReadStatusRequest(String id) {
        this.body = new Body(id);
    }

    @Override
    public String getRequestType() {
        return UPDATEMESSAGEREADSTATUS;
    }

    class Body implements BaseBody {

        /**
         * The constructor's id parameter is stored under the name notice_id.
         */
        protected String notice_id;

        public Body(String id) {
            this.notice_id = id;
        }
    }
}
