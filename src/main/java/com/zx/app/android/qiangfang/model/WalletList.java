/*
 * Wraps one page of wallet transactions. is_next_page is 1 when more records can be requested and
 * 0 otherwise. The list remains null until it is set.
 */
package com.zx.app.android.qiangfang.model;

import java.util.List;

public class WalletList {
    private List<WalletBill> trading_record_list;
    private int is_next_page;//是否有下一页（1是，0否）

    public List<WalletBill> getTrading_record_list() {
        return trading_record_list;
    }

    public void setTrading_record_list(List<WalletBill> trading_record_list) {
        this.trading_record_list = trading_record_list;
    }

    public int getIs_next_page() {
        return is_next_page;
    }

    public void setIs_next_page(int is_next_page) {
        this.is_next_page = is_next_page;
    }
}
