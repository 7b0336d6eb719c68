/*
 * Dictionary entry cached by DataBaseDao under its id. Callers read label and value, while type
 * and sort exist only as columns that a selection or orderBy can use.
 */
package com.zx.app.android.qiangfang.model;

import com.zx.app.android.qiangfang.database.DataBaseTable;
import com.zx.app.android.qiangfang.database.DataBaseTableColumn;

/**
 * 字典项, 按type分组
 */
@DataBaseTable(ColumnPick = DataBaseTable.ColumnPick_All)
public class DictInfo {

	@DataBaseTableColumn(PrimaryKey = true)
	private String id;
	private String type;//字典类型
	private String label;//显示文字
	private String value;//值
	private int sort;//排序

	public String getLabel() {
		return label;
	}

	public String getValue() {
		return value;
	}
}
