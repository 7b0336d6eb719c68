/*
 * Home-page advert cached by DataBaseDao, one row per id. It holds an image address, a title, and
 * an action code whose value field carries what the action needs. Values are filled by reflection
 * and read through getters.
 */
package com.zx.app.android.qiangfang.model;

import com.zx.app.android.qiangfang.database.DataBaseTable;
import com.zx.app.android.qiangfang.database.DataBaseTableColumn;

/**
 * 首页广告
 */
@DataBaseTable(ColumnPick = DataBaseTable.ColumnPick_All)
public class AdertInfo {

	@DataBaseTableColumn(PrimaryKey = true)
	private String id;
	@DataBaseTableColumn(Length = 300)
	private String img_url;
	private String title;
	private int action;//3链接 4电话 5短信 6房源 7房源详情 8求购 9求购详情
	@DataBaseTableColumn(Length = 300)
	private String action_val;//链接、电话或id

	public String getImg_url() {
		return img_url;
	}

	public String getTitle() {
		return title;
	}

	public int getAction() {
		return action;
	}

	public String getAction_val() {
		return action_val;
	}
}
