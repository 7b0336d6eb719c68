/*
 * Read-only pair returned after an upload: the full address and the relative path.
 */
package com.zx.app.android.qiangfang.model;

/**
 * 上传文件地址
 */
public class UpLoadAddress {

	private String url;//完整地址
	private String relative_path;//相对路径, 提交给服务器

	public String getUrl() {
		return url;
	}

	public String getRelative_path() {
		return relative_path;
	}
}
