/*
 * Holds the app's own release and company details as one record for the project's database
 * mapping. Every instance is keyed by the same fixed identifier, so it works as a single stored
 * row.
 */
package com.zx.app.android.qiangfang.model;

import com.zx.app.android.qiangfang.database.DataBaseTable;
import com.zx.app.android.qiangfang.database.DataBaseTableColumn;

/**
 * ColumnPick_All is the option passed to the project's table mapping. No field here opts out, and
 * every field is a plain value.
 */
@DataBaseTable(ColumnPick = DataBaseTable.ColumnPick_All)
public class AppInfo {
	
	/**
	 * Every new AppInfo starts with this key. Two instances therefore carry the same primary key
	 * unless id_save is changed, and no setter for it exists.
	 */
	public static final String ID_CONSTANT = "2134";
	
	/**
	 * Primary key for the table mapping. It has no getter or setter, so only the initializer or
	 * reflection can set it.
	 */
	@DataBaseTableColumn(PrimaryKey = true)
	private String id_save = ID_CONSTANT;
	
	private String app_name;
	private String version_code;
	private String version_note;
	/**
	 * Length = 300 is requested for each of the five URL fields. The other String fields leave
	 * Length unset.
	 */
	@DataBaseTableColumn(Length = 300)
	private String file_url;
	/**
	 * Kept as an int rather than a boolean, so callers compare it against whatever values the data
	 * source sends. It defaults to 0 when unset.
	 */
	private int is_must;
	private String corp;
	private String copyright;
	@DataBaseTableColumn(Length = 300)
	private String agree_url;
	@DataBaseTableColumn(Length = 300)
	private String brief_url;
	@DataBaseTableColumn(Length = 300)
	private String about_url;
	@DataBaseTableColumn(Length = 300)
	private String sfd_url;

	public String getApp_name() {
		return app_name;
	}

	public void setApp_name(String app_name) {
		this.app_name = app_name;
	}

	public String getVersion_code() {
		return version_code;
	}

	public void setVersion_code(String version_code) {
		this.version_code = version_code;
	}

	public String getVersion_note() {
		return version_note;
	}

	public void setVersion_note(String version_note) {
		this.version_note = version_note;
	}

	public String getFile_url() {
		return file_url;
	}

	public void setFile_url(String file_url) {
		this.file_url = file_url;
	}

	public int getIs_must() {
		return is_must;
	}

	public void setIs_must(int is_must) {
		this.is_must = is_must;
	}

	public String getCorp() {
		return corp;
	}

	public void setCorp(String corp) {
		this.corp = corp;
	}

	public String getCopyright() {
		return copyright;
	}

	public void setCopyright(String copyright) {
		this.copyright = copyright;
	}

	public String getAgree_url() {
		return agree_url;
	}

	public void setAgree_url(String agree_url) {
		this.agree_url = agree_url;
	}

	public String getBrief_url() {
		return brief_url;
	}

	public void setBrief_url(String brief_url) {
		this.brief_url = brief_url;
	}

	public String getAbout_url() {
		return about_url;
	}

	public void setAbout_url(String about_url) {
		this.about_url = about_url;
	}

	public String getSfd_url() {
		return sfd_url;
	}

	public void setSfd_url(String sfd_url) {
		this.sfd_url = sfd_url;
	}

	/**
	 * Includes id_save, which has no getter, so this output is the one place in the class where
	 * that key is visible.
	 */
	@Override
	public String toString() {
		return "AppInfo [id_save=" + id_save + ", app_name=" + app_name
				+ ", version_code=" + version_code + ", version_note="
				+ version_note + ", file_url=" + file_url + ", is_must="
				+ is_must + ", corp=" + corp + ", copyright=" + copyright
				+ ", agree_url=" + agree_url + ", brief_url=" + brief_url
				+ ", about_url=" + about_url + ", sfd_url=" + sfd_url + "]";
	}

}
