/*
 * Carries only the id of a newly published demand, read through getId.
 */
package com.zx.app.android.qiangfang.model;

/**
 * 发布求购返回
 */
public class ReleaseDemandInfo {

	private String id;//求购id

	public String getId() {
		return id;
	}
}
