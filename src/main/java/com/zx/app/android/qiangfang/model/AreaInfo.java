/*
 * Area node cached by DataBaseDao under its id and linked to its parent through parent_id. Only id
 * and name have getters; parent_id, type and sort are reachable only as table columns, e.g. in a
 * selection or orderBy.
 */
package com.zx.app.android.qiangfang.model;

import com.zx.app.android.qiangfang.database.DataBaseTable;
import com.zx.app.android.qiangfang.database.DataBaseTableColumn;

/**
 * 区域(城市-区县-商圈)
 */
@DataBaseTable(ColumnPick = DataBaseTable.ColumnPick_All)
public class AreaInfo {

	@DataBaseTableColumn(PrimaryKey = true)
	private String id;
	private String parent_id;//上级区域id
	private String name;
	private int type;//2城市
	private int sort;//排序

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}
