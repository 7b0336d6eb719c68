/*
 * Wraps one page of orders. is_next_page is 1 when another page follows and 0 when none does. The
 * list stays null until it is set.
 */
package com.zx.app.android.qiangfang.model;

import java.util.List;

public class OrderList {
    private List<OrderInfo> my_order_list;
    private int is_next_page;//是否有下一页（1是，0否）

    public List<OrderInfo> getMy_order_list() {
        return my_order_list;
    }

    public void setMy_order_list(List<OrderInfo> my_order_list) {
        this.my_order_list = my_order_list;
    }

    public int getIs_next_page() {
        return is_next_page;
    }

    public void setIs_next_page(int is_next_page) {
        this.is_next_page = is_next_page;
    }
}
