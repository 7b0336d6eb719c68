/*
 * Describes one bank card record tied to a member, with its card number, issuing bank and account
 * name. The record is mapped to a database table keyed by id and can be passed through Java
 * serialization.
 */
package com.zx.app.android.qiangfang.model;

import com.zx.app.android.qiangfang.database.DataBaseTable;
import com.zx.app.android.qiangfang.database.DataBaseTableColumn;

import java.io.Serializable;

/**
 * Unlike the fixed-key models, the primary key here comes from the id setter, so each card can be
 * its own row.
 */
@DataBaseTable(ColumnPick = DataBaseTable.ColumnPick_All)
public class BankInfo implements Serializable {

	/**
	 * Fixed so that serialized instances stay readable while the fields are unchanged. Adding or
	 * removing fields without updating this value risks read failures.
	 */
	private static final long serialVersionUID = -7999155810109593335L;
	/** 主键*/
	@DataBaseTableColumn(PrimaryKey = true)
	private String id;
	/** 会员表id*/
	private String member_id;
	/** 银行卡号*/
	private String bank_card_number;		
	/** 开户银行*/
	private String opening_bank;			
	/** 开户名称*/
	private String opening_name;			
	

	/**
	 * The value comes from whoever fills the object. Nothing here generates or checks it.
	 */
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getMember_id() {
		return member_id;
	}

	public void setMember_id(String member_id) {
		this.member_id = member_id;
	}

	public String getBank_card_number() {
		return bank_card_number;
	}

	public void setBank_card_number(String bank_card_number) {
		this.bank_card_number = bank_card_number;
	}

	public String getOpening_bank() {
		return opening_bank;
	}

	public void setOpening_bank(String opening_bank) {
		this.opening_bank = opening_bank;
	}

	public String getOpening_name() {
		return opening_name;
	}

	public void setOpening_name(String opening_name) {
		this.opening_name = opening_name;
	}

}
