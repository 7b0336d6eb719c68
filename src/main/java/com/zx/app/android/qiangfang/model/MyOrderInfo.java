/*
 * Holds order counts by status for the order summary screen. It is mapped to a table under a key
 * derived from its serialization version, and Java serialization is supported.
 */
package com.zx.app.android.qiangfang.model;

import com.zx.app.android.qiangfang.database.DataBaseTable;
import com.zx.app.android.qiangfang.database.DataBaseTableColumn;

import java.io.Serializable;

/**
 * 我的订单
 *
 */

@DataBaseTable(ColumnPick = DataBaseTable.ColumnPick_All)
public class MyOrderInfo implements Serializable{

	/**
	 * Public, and reused below as the source of the default primary key, so changing it also
	 * changes which row new instances map to.
	 */
	public static final long serialVersionUID = -7613761978834067729L;
	
	/**
	 * String.valueOf gives the decimal text of the long, minus sign included, so every new
	 * instance shares that key. Unlike MyRefundInfo, setDataId lets callers replace it.
	 */
	@DataBaseTableColumn(PrimaryKey = true)
	private String dataId = String.valueOf(serialVersionUID);
	
	/**
	 * The counts are independent ints, 0 by default, and nothing here checks that order_all equals
	 * the sum of the status counts.
	 */
	private int order_all;//全部
	private int order_wait_pay;//待支付
	private int order_pay_finish;//已支付
	private int order_overdue;//逾期
	private int order_close;//关闭
	
	/**
	 * Exposes the shared default key unless setDataId has replaced it.
	 */
	public String getDataId() {
		return dataId;
	}
	public void setDataId(String dataId) {
		this.dataId = dataId;
	}
	public int getOrder_all() {
		return order_all;
	}
	public void setOrder_all(int order_all) {
		this.order_all = order_all;
	}
	public int getOrder_wait_pay() {
		return order_wait_pay;
	}
	public void setOrder_wait_pay(int order_wait_pay) {
		this.order_wait_pay = order_wait_pay;
	}
	public int getOrder_pay_finish() {
		return order_pay_finish;
	}
	public void setOrder_pay_finish(int order_pay_finish) {
		this.order_pay_finish = order_pay_finish;
	}
	public int getOrder_overdue() {
		return order_overdue;
	}
	public void setOrder_overdue(int order_overdue) {
		this.order_overdue = order_overdue;
	}
	public int getOrder_close() {
		return order_close;
	}
	public void setOrder_close(int order_close) {
		this.order_close = order_close;
	}
}
