/*
 * Describes one refund entry: its house, a status code and the order and refund amounts held as
 * text. getStringStatus maps the code to a label. Unlike OrderInfo, this class is not
 * Serializable, though it is still marked for the database mapping with id as key.
 */
package com.zx.app.android.qiangfang.model;

import com.zx.app.android.qiangfang.database.DataBaseTable;
import com.zx.app.android.qiangfang.database.DataBaseTableColumn;

/*退款列表bean*/
@DataBaseTable(ColumnPick = DataBaseTable.ColumnPick_All)
public class RefundInfo {
    @DataBaseTableColumn(PrimaryKey = true)
    private String id;//退款ID
    private HouseInfo house;
    private int status;//状态：1:退款中，2:已退款
    private String order_price;//订单金额
    private String refund_price;//退款金额

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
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

    public String getRefund_price() {
        return refund_price;
    }

    public void setRefund_price(String refund_price) {
        this.refund_price = refund_price;
    }

    public HouseInfo getHouse() {
        return house;
    }

    public void setHouse(HouseInfo house) {
        this.house = house;
    }

    /**
     * Nested conditional: 1 gives the in-progress label and 2 gives the refunded label. Any other
     * value, such as 0 on an unfilled object, gives the unknown label.
     */
    public String getStringStatus() {
        return status == 1 ? "退款中" : status == 2 ? "已退款" : "未知状态";
    }
}
