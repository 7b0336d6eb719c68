/*
 * Holds the wallet summary: total, remaining, frozen, accumulated and withdrawable amounts as
 * text, plus the linked bank card. It is Serializable and mapped to the database. Its key is not
 * taken from server data but from a constant, so every instance starts with the same key.
 */
package com.zx.app.android.qiangfang.model;

import com.zx.app.android.qiangfang.database.DataBaseTable;
import com.zx.app.android.qiangfang.database.DataBaseTableColumn;

import java.io.Serializable;

@DataBaseTable(ColumnPick = DataBaseTable.ColumnPick_All)
public class WalletInfo implements Serializable {
    /**
     * Declared public, unlike the private one in OrderInfo, and also used to build dataId below,
     * so changing it changes the stored key as well.
     */
    public static final long serialVersionUID = 7266735961150059554L;
    @DataBaseTableColumn(PrimaryKey = true)
    private String dataId = serialVersionUID + "";
    private String total;//总额
    private String remaining_amount;//剩余额度
    private String freeze_amount;//冻结金额
    private String accumulated_in;//累计收入
    private String withdraw_amount;//可提现金额
    private BankInfo bank;//银行卡

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public String getRemaining_amount() {
        return remaining_amount;
    }

    public void setRemaining_amount(String remaining_amount) {
        this.remaining_amount = remaining_amount;
    }

    public String getFreeze_amount() {
        return freeze_amount;
    }

    public void setFreeze_amount(String freeze_amount) {
        this.freeze_amount = freeze_amount;
    }

    public String getAccumulated_in() {
        return accumulated_in;
    }

    public void setAccumulated_in(String accumulated_in) {
        this.accumulated_in = accumulated_in;
    }

    public String getWithdraw_amount() {
        return withdraw_amount;
    }

    public void setWithdraw_amount(String withdraw_amount) {
        this.withdraw_amount = withdraw_amount;
    }

    public BankInfo getBank() {
        return bank;
    }

    public void setBank(BankInfo bank) {
        this.bank = bank;
    }
}
