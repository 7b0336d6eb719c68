/*
 * Holds refund counts by status for the refund summary. It is keyed by the text of its
 * serialization version, so new instances share one stored row.
 */
package com.zx.app.android.qiangfang.model;

import com.zx.app.android.qiangfang.database.DataBaseTable;
import com.zx.app.android.qiangfang.database.DataBaseTableColumn;

import java.io.Serializable;

/**
 * 我的退款
 *
 */
@DataBaseTable(ColumnPick = DataBaseTable.ColumnPick_All)
public class MyRefundInfo implements Serializable {

	/**
	 * Also the source of the default key below. Changing it moves new instances to a different
	 * primary key.
	 */
	public static final long serialVersionUID = -5261582860184127675L;
	/**
	 * String.valueOf turns the long into its decimal text. There is no getter or setter, so only
	 * the initializer or the mapper sets this key.
	 */
	@DataBaseTableColumn(PrimaryKey = true)
	private String dataId = String.valueOf(serialVersionUID);
	/**
	 * Independent int counters, 0 by default, with no check that refund_all matches the other two.
	 */
	private int refund_all;					//全部
	private int the_refund;					//退款中
	private int has_refund;					//已退款
	
	public int getRefund_all() {
		return refund_all;
	}
	public void setRefund_all(int refund_all) {
		this.refund_all = refund_all;
	}
	public int getThe_refund() {
		return the_refund;
	}
	public void setThe_refund(int the_refund) {
		this.the_refund = the_refund;
	}
	public int getHas_refund() {
		return has_refund;
	}
	public void setHas_refund(int has_refund) {
		this.has_refund = has_refund;
	}
	
}
