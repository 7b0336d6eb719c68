/*
 * System message cached by DataBaseDao under its id, with content stored as VARCHAR(1000).
 * read_status is the only field with a setter, and SystemMessageAdapter changes it from 0 to 1
 * when a message is opened.
 */
package com.zx.app.android.qiangfang.model;

import com.zx.app.android.qiangfang.database.DataBaseTable;
import com.zx.app.android.qiangfang.database.DataBaseTableColumn;

/**
 * 系统消息
 */
@DataBaseTable(ColumnPick = DataBaseTable.ColumnPick_All)
public class SystemMessageInfo {

	@DataBaseTableColumn(PrimaryKey = true)
	private String id;
	private String title;
	@DataBaseTableColumn(Length = 1000)
	private String content;
	/**
	 * Stored as INTEGER; the adapter formats it with StringUtil.getFormatTimeYMDHMS.
	 */
	private long create_date;
	private int read_status;//0未读 1已读

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public long getCreate_date() {
		return create_date;
	}

	public int getRead_status() {
		return read_status;
	}

	public void setRead_status(int read_status) {
		this.read_status = read_status;
	}
}
