/*
 * Holds a member's account summary: order counts by state, refund count, remaining balance and
 * demand count. A fixed key keeps it as one stored row.
 */
package com.zx.app.android.qiangfang.model;

import com.zx.app.android.qiangfang.database.DataBaseTable;
import com.zx.app.android.qiangfang.database.DataBaseTableColumn;

@DataBaseTable(ColumnPick = DataBaseTable.ColumnPick_All)
public class MyAccountInfo {
	/**
	 * Every instance starts with this key and no setter exists, so all instances map to the same
	 * primary key.
	 */
	public static final String ID_CONSTANT = "342";
	@DataBaseTableColumn(PrimaryKey = true)
	private String id_save = ID_CONSTANT;
	/**
	 * The counters are ints defaulting to 0, so an unset count cannot be told apart from a real
	 * zero.
	 */
	private int wait_pay;
	private int wait_trade;
	private int traded;
	private int refund;
	/**
	 * The balance is text, unlike the int counters, so no numeric format is enforced.
	 */
	private String remaining_amount;
	private int demand_size;
	
	public int getWait_pay() {
		return wait_pay;
	}
	public void setWait_pay(int wait_pay) {
		this.wait_pay = wait_pay;
	}
	public int getWait_trade() {
		return wait_trade;
	}
	public void setWait_trade(int wait_trade) {
		this.wait_trade = wait_trade;
	}
	public int getTraded() {
		return traded;
	}
	public void setTraded(int traded) {
		this.traded = traded;
	}
	public int getRefund() {
		return refund;
	}
	public void setRefund(int refund) {
		this.refund = refund;
	}
	public String getRemaining_amount() {
		return remaining_amount;
	}
	public void setRemaining_amount(String remaining_amount) {
		this.remaining_amount = remaining_amount;
	}
	public int getDemand_size() {
		return demand_size;
	}
	public void setDemand_size(int demand_size) {
		this.demand_size = demand_size;
	}
	
}
