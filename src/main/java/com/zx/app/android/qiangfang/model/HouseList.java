/*
 * Carries one page of house listings plus a next-page indicator. The getter guarantees a non-null
 * list to callers.
 */
package com.zx.app.android.qiangfang.model;

import java.util.ArrayList;
import java.util.List;

//房源列表
public class HouseList {
	private List<HouseInfo> house_list;
	private int is_next_page;
	public List<HouseInfo> getHouse_list() {
		// The getter creates and keeps an empty list when none is set, so it never returns null.
		// Items added through the returned list stay in this object. After setHouse_list(null),
		// the next get creates a fresh empty list.
		if(house_list==null)
		{
			house_list=new ArrayList<HouseInfo>();
		}
		return house_list;
	}
	public void setHouse_list(List<HouseInfo> house_list) {
		this.house_list = house_list;
	}
	/**
	 * Int paging flag, 0 by default, passed through unchanged.
	 */
	public int getIs_next_page() {
		return is_next_page;
	}
	public void setIs_next_page(int is_next_page) {
		this.is_next_page = is_next_page;
	}	
	
}
