/*
 * Wraps one page of refunds. is_next_page is 1 when more refunds can be fetched and 0 otherwise.
 * The list is null until it is set.
 */
package com.zx.app.android.qiangfang.model;

import java.util.List;

public class RefundList {
    private List<RefundInfo> my_refund_list;
    private int is_next_page;//是否有下一页（1是，0否）

    public List<RefundInfo> getMy_refund_list() {
        return my_refund_list;
    }

    public void setMy_refund_list(List<RefundInfo> my_refund_list) {
        this.my_refund_list = my_refund_list;
    }

    public int getIs_next_page() {
        return is_next_page;
    }

    public void setIs_next_page(int is_next_page) {
        this.is_next_page = is_next_page;
    }
}
