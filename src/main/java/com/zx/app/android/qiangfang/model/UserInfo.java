/*
 * Profile and counters of the logged-in user, cached by DataBaseDao with the token as primary key.
 * Saving a user with the same token overwrites the earlier row. Profile fields such as phone,
 * nickname, avatar, sex, name, audit status and qualification details have setters. Token, the
 * order, refund and demand counters and the balance have getters only.
 */
package com.zx.app.android.qiangfang.model;

import com.zx.app.android.qiangfang.database.DataBaseTable;
import com.zx.app.android.qiangfang.database.DataBaseTableColumn;

/**
 * 用户信息, 以token为主键缓存当前登录用户
 */
@DataBaseTable(ColumnPick = DataBaseTable.ColumnPick_All)
public class UserInfo {

	@DataBaseTableColumn(PrimaryKey = true, Length = 100)
	private String token;
	private String phone;//手机号
	private String nick_name;//昵称
	@DataBaseTableColumn(Length = 300)
	private String head_pic;//头像(网址或本地路径)
	private int sex;//1男 2女
	private String name;//真实姓名
	private int audit_status;//认证状态 0/-1未认证 1审核中 2通过 3失败
	private String qualification_no;//资格证号
	@DataBaseTableColumn(Length = 300)
	private String qualification_img;//资格证图片
	/**
	 * The int counters are INTEGER columns and come back as 0 when the stored value is NULL.
	 */
	private int order_wait_pay;//待支付订单数
	private int order_pay_finish;//已支付订单数
	private int order_close;//已关闭订单数
	private int order_overdue;//已过期订单数
	private int refund;//退款数
	/**
	 * A String, so the balance is stored in a VARCHAR(50) column, not as a number.
	 */
	private String remaining_amount;//余额
	private int demand_size;//求购数

	public String getToken() {
		return token;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getNick_name() {
		return nick_name;
	}

	public void setNick_name(String nick_name) {
		this.nick_name = nick_name;
	}

	public String getHead_pic() {
		return head_pic;
	}

	public void setHead_pic(String head_pic) {
		this.head_pic = head_pic;
	}

	public int getSex() {
		return sex;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getAudit_status() {
		return audit_status;
	}

	public void setAudit_status(int audit_status) {
		this.audit_status = audit_status;
	}

	public String getQualification_no() {
		return qualification_no;
	}

	public void setQualification_no(String qualification_no) {
		this.qualification_no = qualification_no;
	}

	public String getQualification_img() {
		return qualification_img;
	}

	public void setQualification_img(String qualification_img) {
		this.qualification_img = qualification_img;
	}

	public int getOrder_wait_pay() {
		return order_wait_pay;
	}

	public int getOrder_pay_finish() {
		return order_pay_finish;
	}

	public int getOrder_close() {
		return order_close;
	}

	public int getOrder_overdue() {
		return order_overdue;
	}

	public int getRefund() {
		return refund;
	}

	public String getRemaining_amount() {
		return remaining_amount;
	}

	public int getDemand_size() {
		return demand_size;
	}
}
