/*
 * Serializable profile of an agent or poster. getShowName picks the first non-empty of nickname
 * and real name, and falls back to the phone.
 */
package com.zx.app.android.qiangfang.model;

import java.io.Serializable;

/**
 * 房源经纪人/求购发布人
 */
public class MemberInfo implements Serializable {

	private static final long serialVersionUID = 4473805062233120647L;
	private String phone;
	private String headpic;//头像
	private String nick_name;
	private String name;

	/**
	 * 显示名: 昵称, 其次姓名, 再次手机号
	 */
	public String getShowName() {
		if (nick_name != null && nick_name.length() > 0) {
			return nick_name;
		}
		if (name != null && name.length() > 0) {
			return name;
		}
		// The phone is returned as it is, so the result can still be null or empty.
		return phone;
	}

	public String getPhone() {
		return phone;
	}

	public String getHeadpic() {
		return headpic;
	}
}
