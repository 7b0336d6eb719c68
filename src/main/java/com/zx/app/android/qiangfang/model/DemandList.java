/*
 * Wraps one page of demand records with a next-page indicator. It is stored under a fixed key, so
 * it acts as a single cached row.
 */
package com.zx.app.android.qiangfang.model;

import com.zx.app.android.qiangfang.database.DataBaseTable;
import com.zx.app.android.qiangfang.database.DataBaseTableColumn;

import java.util.List;

@DataBaseTable(ColumnPick = DataBaseTable.ColumnPick_All)
public class DemandList {

	/**
	 * The default key makes all instances share one primary key. It is protected with no
	 * accessors, so only subclasses, package code or the mapper can change it.
	 */
	@DataBaseTableColumn(PrimaryKey = true)
	protected String dataId="231241524";
	
	private List<DemandInfo> demand_list;
	/**
	 * Int paging flag, 0 by default, with the value semantics set by the data source.
	 */
	private int is_next_page;
	/**
	 * Returns the list as stored and may return null. Contrast HouseList, which creates an empty
	 * list on demand.
	 */
	public List<DemandInfo> getDemand_list() {
		return demand_list;
	}
	public void setDemand_list(List<DemandInfo> demand_list) {
		this.demand_list = demand_list;
	}
	public int getIs_next_page() {
		return is_next_page;
	}
	public void setIs_next_page(int is_next_page) {
		this.is_next_page = is_next_page;
	}
	
}
