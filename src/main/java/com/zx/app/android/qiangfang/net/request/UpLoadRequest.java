/*
 * Builds the upload request from a file string and its file type, and names the call with the
 * inherited UPLOAD constant.
 */
package com.zx.app.android.qiangfang.net.request;

import com.zx.app.android.qiangfang.net.BaseBody;

public class UpLoadRequest extends BaseRequest {



    public UpLoadRequest(String file, String file_type) {
        this.body = new Body(file, file_type);
    }
    @Override
    public String getRequestType() {
        return UPLOAD;
    }

    class Body implements BaseBody {
        
        protected String file;
        protected String file_type;

        public Body(String file, String file_type){
            this.file = file;
            this.file_type = file_type;
        }
    }
}
