/*
 * Reply type whose body Gson fills as a DemandList; the table annotations mark it for storage with
 * all columns.
 */
package com.zx.app.android.qiangfang.net.response;

import com.zx.app.android.qiangfang.database.DataBaseTable;
import com.zx.app.android.qiangfang.database.DataBaseTableColumn;
import com.zx.app.android.qiangfang.model.DemandList;

@DataBaseTable(ColumnPick = DataBaseTable.ColumnPick_All)
public class DemandListResponse extends BaseResponse {

	/**
	 * Every instance starts with this same key value, so all instances share one primary key
	 * unless dataId is reassigned.
	 */
	public static final String DATAID_STATIC = "231241524";
	@DataBaseTableColumn(PrimaryKey = true)
	public String dataId = DATAID_STATIC;

	private DemandList body;

	public DemandList getBody() {
		return body;
	}

	public void setBody(DemandList body) {
		this.body = body;
	}
}
