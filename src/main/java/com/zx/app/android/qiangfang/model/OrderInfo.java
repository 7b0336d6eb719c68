/*
 * Holds one order as the app receives and stores it: identifiers, a numeric status code, amounts
 * kept as text, three long timestamps, a flag and the linked HouseInfo. The accessors only copy
 * fields. The one piece of logic, getStringStatus, turns the status code into a display label. The
 * class is Serializable and is marked for the project's database mapping, with id as its key
 * column.
 */
package com.zx.app.android.qiangfang.model;

import com.zx.app.android.qiangfang.database.DataBaseTable;
import com.zx.app.android.qiangfang.database.DataBaseTableColumn;

import java.io.Serializable;

@DataBaseTable(ColumnPick = DataBaseTable.ColumnPick_All)
public class OrderInfo implements Serializable {
    /**
     * A fixed value lets stored serialized orders still be read after compatible field changes;
     * changing it makes earlier serialized instances fail to deserialize.
     */
    private static final long serialVersionUID = -4520501988905894681L;
    /**
     * Only id is flagged as the primary key; the other fields carry no column annotation of their
     * own.
     */
    @DataBaseTableColumn(PrimaryKey = true)
    private String id;//订单ID
    private String sequence_no;//订单号
    private String stream_no;//流水号
    /**
     * Only codes 1 to 5 have labels in getStringStatus, so any other value, including 0 on a fresh
     * object, displays as unknown.
     */
    private int status;//订单状态：1:待支付，2:已经支付，3:已过期  4已取消 5 已交易
    /**
     * Amounts stay strings, so nothing in this class parses, adds or formats them.
     */
    private String order_price;//订单总金额
    private String can_get_brokerage;//可得佣金（当状态为待支付时显示）
    private String get_brokerage;//获得佣金（当状态为已支付时显示）
    /**
     * The three dates are raw long values whose unit depends on whoever fills them; an unset date
     * is 0.
     */
    private long pay_date;//支付时间
    private long unlock_date;//解锁期限
    private long overdue_date;//过期时间
    /**
     * Nothing here checks that the flag is really 0 or 1.
     */
    private int is_sfd;//是否收房豆，1是，0否
    private HouseInfo house;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getSequence_no() {
        return sequence_no;
    }

    public void setSequence_no(String sequence_no) {
        this.sequence_no = sequence_no;
    }

    public String getStream_no() {
        return stream_no;
    }

    public void setStream_no(String stream_no) {
        this.stream_no = stream_no;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getOrder_price() {
        return order_price;
    }

    public void setOrder_price(String order_price) {
        this.order_price = order_price;
    }

    public String getCan_get_brokerage() {
        return can_get_brokerage;
    }

    public void setCan_get_brokerage(String can_get_brokerage) {
        this.can_get_brokerage = can_get_brokerage;
    }

    public String getGet_brokerage() {
        return get_brokerage;
    }

    public void setGet_brokerage(String get_brokerage) {
        this.get_brokerage = get_brokerage;
    }

    public long getPay_date() {
        return pay_date;
    }

    public void setPay_date(long pay_date) {
        this.pay_date = pay_date;
    }

    public long getUnlock_date() {
        return unlock_date;
    }

    public void setUnlock_date(long unlock_date) {
        this.unlock_date = unlock_date;
    }

    public long getOverdue_date() {
        return overdue_date;
    }

    public void setOverdue_date(long overdue_date) {
        this.overdue_date = overdue_date;
    }

    public int getIs_sfd() {
        return is_sfd;
    }

    public void setIs_sfd(int is_sfd) {
        this.is_sfd = is_sfd;
    }

    public HouseInfo getHouse() {
        return house;
    }

    public void setHouse(HouseInfo house) {
        this.house = house;
    }

    /**
     * Starts from the unknown label and replaces it only when a case matches. For example, status
     * 3 returns the expired label, and status 7 falls to default and keeps the unknown label.
     */
    public String getStringStatus() {
        String strStatus = "未知状态";
        switch (status) {
            case 1:
                strStatus = "待支付";
                break;

            case 2:
                strStatus = "已支付";
                break;

            case 3:
                strStatus = "已过期";
                break;

            case 4:
                strStatus = "已取消";
                break;

            case 5:
                strStatus = "已交易";
                break;

            default:
                break;
        }

        return strStatus;
    }
}
