/*
 * Builds a POST request that updates bank details: the opening bank, the account holder's name and
 * the card number.
 */
package com.zx.app.android.qiangfang.net.request;

import com.zx.app.android.qiangfang.net.BaseBody;

public class ModifyBankRequest extends BaseRequest {
	
	public ModifyBankRequest(String opening_bank, String opening_name,String bank_card_number) {
		body = new Body(opening_bank, opening_name,bank_card_number);
	}

	@Override
	public String getRequestType() {
		return MODIFYBANK;
	}
	
	/**
	 * Values are sent exactly as given, and Gson's default settings omit any null one from the
	 * JSON.
	 */
	class Body implements BaseBody{
		protected String opening_bank;
		protected String opening_name;
		protected String bank_card_number;
		public Body(String opening_bank, String opening_name,String bank_card_number) {
			super();
			this.opening_bank = opening_bank;
			this.opening_name = opening_name;
			this.bank_card_number = bank_card_number;
		}
		
	}
}
