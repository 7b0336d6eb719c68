/*
 * Serializable building record with only a name and an address, both read-only, so it can be put
 * into an Intent or Bundle.
 */
package com.zx.app.android.qiangfang.model;

import java.io.Serializable;

/**
 * 楼盘
 */
public class BuildingInfo implements Serializable {

	private static final long serialVersionUID = -6383541712270376581L;
	private String title;//楼盘名称
	private String address;

	public String getTitle() {
		return title;
	}

	public String getAddress() {
		return address;
	}
}
