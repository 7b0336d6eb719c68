/*
 * Holds an OrderInfo as the body of a response, on top of the BaseResponse fields, through a plain
 * getter and setter.
 */
package com.zx.app.android.qiangfang.net.response;

import com.zx.app.android.qiangfang.model.OrderInfo;

/**
 * @Descrption 预约看房接口返回数据
 */

public class OrderHouseResponse extends BaseResponse {

    private OrderInfo body; // 返回的内容

    public OrderInfo getBody() {
        return body;
    }

    public void setBody(OrderInfo body) {
        this.body = body;
    }
}
