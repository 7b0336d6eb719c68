/*
 * Records one wallet transaction: its id as primary key, business type, amount, a numeric trading
 * type, two description texts and a creation time. All fields are plain values with getters and
 * setters and no logic. The amount stays a string, so any sum or sign handling happens elsewhere.
 */
package com.zx.app.android.qiangfang.model;

import com.zx.app.android.qiangfang.database.DataBaseTable;
import com.zx.app.android.qiangfang.database.DataBaseTableColumn;

@DataBaseTable(ColumnPick = DataBaseTable.ColumnPick_All)
public class WalletBill {
    @DataBaseTableColumn(PrimaryKey = true)
    private String id;//流水ID
    private String busi_type;//业务类型
    private String trading_amount;//交易金额
    /**
     * No code values for the trading type are defined here, and an unset one reads 0.
     */
    private int trading_type;//交易类型
    private String busi_describe;//业务描述
    private String prompt_describe;//提示描述
    /**
     * Kept as a raw long; an unset time is 0, and its unit is not fixed by this class.
     */
    private long create_date;//交易时间

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getBusi_type() {
        return busi_type;
    }

    public void setBusi_type(String busi_type) {
        this.busi_type = busi_type;
    }

    public String getTrading_amount() {
        return trading_amount;
    }

    public void setTrading_amount(String trading_amount) {
        this.trading_amount = trading_amount;
    }

    public int getTrading_type() {
        return trading_type;
    }

    public void setTrading_type(int trading_type) {
        this.trading_type = trading_type;
    }

    public String getBusi_describe() {
        return busi_describe;
    }

    public void setBusi_describe(String busi_describe) {
        this.busi_describe = busi_describe;
    }

    public String getPrompt_describe() {
        return prompt_describe;
    }

    public void setPrompt_describe(String prompt_describe) {
        this.prompt_describe = prompt_describe;
    }

    public long getCreate_date() {
        return create_date;
    }

    public void setCreate_date(long create_date) {
        this.create_date = create_date;
    }
}
