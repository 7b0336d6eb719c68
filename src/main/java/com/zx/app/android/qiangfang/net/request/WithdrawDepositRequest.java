/*
 * Builds the withdrawal request from a password, an amount and an SMS code, and tags it with the
 * inherited WITHDRAWDEPOSIT constant.
 */
package com.zx.app.android.qiangfang.net.request;

import com.zx.app.android.qiangfang.net.BaseBody;

public class WithdrawDepositRequest extends BaseRequest {

	public WithdrawDepositRequest(String password, String withdraw_amount, String sms_code) {
		this.body = new Body(password, withdraw_amount, sms_code);
	}

	@Override
	public String getRequestType() {
		return WITHDRAWDEPOSIT;
	}

	class Body implements BaseBody {
		
		protected String password;
		/**
		 * The amount is kept as a String, so the caller decides its format.
		 */
		protected String withdraw_amount;
		protected String sms_code;

		public Body(String password, String withdraw_amount, String sms_code){
			this.password = password;
			this.withdraw_amount = withdraw_amount;
			this.sms_code = sms_code;
		}
	}
}
