/*
 * Lets the user edit the bank account that receives earnings: the three fields are prefilled from
 * the WalletInfo passed in "key_data", the card number is regrouped into blocks of four while
 * typing, and Complete validates the input and calls modifyBank. The result stays RESULT_CANCELED
 * unless the request succeeds. On success the updated BankInfo is returned under "key_data" with
 * RESULT_OK. progressDialog is shown before the request and dismissed in both callbacks.
 */
package com.zx.app.android.qiangfang.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.View;

import com.zx.app.android.qiangfang.R;
import com.zx.app.android.qiangfang.model.BankInfo;
import com.zx.app.android.qiangfang.model.WalletInfo;
import com.zx.app.android.qiangfang.net.response.BaseResponse;
import com.zx.app.android.qiangfang.view.CustomEditText;

/**
 * 收益账户数据保存界面
 *
 */
public class ProceedsBankActivity extends BaseHttpActivity{
	protected String bank;//开户行
	protected String number;//银行卡号
	protected String name;//开户行人姓名

	private CustomEditText bankET;
	private CustomEditText numberET;
	private CustomEditText nameET;

	private WalletInfo walletInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set first so that leaving by back or by the title button reports a cancel; only
		// onRequestSucceed replaces it.
		setResult(RESULT_CANCELED);
		setContentView(R.layout.activity_proceedsbank);
		initView();
	}

	private void initView(){
		// May be null when the caller passes no wallet; the fields then start empty and a
		// successful save builds a new BankInfo.
		walletInfo = (WalletInfo)getIntent().getSerializableExtra("key_data");

		setTitleLeftDrawable(R.drawable.title_left_back);
		setTitleMiddle(getString(R.string.proceeds_bank_title));
		bankET = findViewById(R.id.activity_proceedsbank_bank);
		numberET = findViewById(R.id.activity_proceedsbank_number);
		nameET = findViewById(R.id.activity_proceedsbank_name);

		// Attached before the prefill below, so a stored card number longer than three characters
		// is also regrouped when it is set.
		numberET.addTextChangedListener(textWatcher);

		//默认信息的填充
		if(walletInfo != null && walletInfo.getBank() != null) {
			bankET.setText(walletInfo.getBank().getOpening_bank());
			numberET.setText(walletInfo.getBank().getBank_card_number());
			nameET.setText(walletInfo.getBank().getOpening_name());
		}
	}

	//监听银行卡号输入，每4位插入一个空格
	private TextWatcher textWatcher = new TextWatcher() {
		int beforeTextLength = 0;
		int onTextLength = 0;
		// Toggle flag: a user edit that changes the length of a text longer than 3 sets it. The
		// setText in afterTextChanged re-enters this watcher, and the second toggle clears it so
		// the nested pass does nothing.
		boolean isChanged = false;
		int location = 0;// 记住光标开始的位置
		// Counted before the change so afterTextChanged can tell how many spaces the regrouping
		// added and move the cursor past them.
		int konggeNumberB = 0;// 变化前的空格数

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			onTextLength = s.length();
			// buffer was emptied in beforeTextChanged, so it now holds the whole new text.
			buffer.append(s.toString());
			if(onTextLength != beforeTextLength)
			{
				if(onTextLength > 3)
				{
					if(!isChanged) {
						isChanged = true;
					} else {
						isChanged = false;
					}
				}
				else
				{isChanged = false;}
			}
			else
			{isChanged = false;}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			beforeTextLength = s.length();
			if (buffer.length() > 0) {
				buffer.delete(0, buffer.length());
			}
			konggeNumberB = 0;
			for (int i = 0; i < s.length(); i++) {
				if (s.charAt(i) == ' ') {
					konggeNumberB++;
				}
			}
		}

		@Override
		public void afterTextChanged(Editable s) {
			if(isChanged) {
				location = numberET.getSelectionEnd();
				int index = 0;
				// Strips every space; index only advances when nothing is removed, so two adjacent
				// spaces are both deleted.
				while (index < buffer.length()) {
					if (buffer.charAt(index) == ' ') {
						buffer.deleteCharAt(index);
					} else {
						index++;
					}
				}

				index = 0;
				int konggeNumberC = 0;
				// Inserts a space at 4, 9, 14 and 19; index also steps over the inserted space, so
				// each group has four characters, e.g. "123456789" becomes "1234 5678 9". At most
				// four spaces are added, so digits after the twentieth form one ungrouped tail.
				while (index < buffer.length()) {
					if (index == 4 || index == 9 || index == 14 || index == 19) {
						buffer.insert(index, ' ');
						konggeNumberC++;
					}
					index++;
				}

				// Only added spaces move the cursor: typing 5 after "1234" puts the selection end
				// at 5, the result "1234 5" has one new space, so the cursor goes to 6, the end.
				// The clamp below keeps any position inside the text.
				if (konggeNumberC > konggeNumberB) {
					location += (konggeNumberC - konggeNumberB);
				}

				tempChar = new char[buffer.length()];
				buffer.getChars(0, buffer.length(), tempChar, 0);
				String str = buffer.toString();
				if (location > str.length()) {
					location = str.length();
				} else if (location < 0) {
					location = 0;
				}

				// Re-enters the watcher; the isChanged toggle stops the nested pass from
				// formatting again.
				numberET.setText(str);
				Editable etable = numberET.getText();
				Selection.setSelection(etable, location);
				// Leaves the flag cleared for the next user edit, whatever the nested pass did.
				isChanged = false;
			}
		}

		private char[] tempChar;
		private StringBuffer buffer = new StringBuffer();
	};

	@Override
	public void OnClickTitleLeft(View v) {
		super.OnClickTitleLeft(v);
		finish();
	}

	public void OnClickComplete(View v) {
		super.OnClickTitleRight(v);
		bank = bankET.getText().toString().trim();
		number = numberET.getText().toString().trim();
		name = nameET.getText().toString().trim();
		// Removes the spaces added by the watcher, so the length check and the request use digits
		// only; 16 to 23 characters are accepted.
		number = number.replace(" ", "");

		if(bank.length() == 0){
			showToast(getString(R.string.proceeds_bank_bankname));
		}else if(number.length() < 16 || number.length() > 23){
			showToast(getString(R.string.proceeds_bank_number));
		}else if(name.length() < 2){
			showToast(getString(R.string.proceeds_bank_name));
		}else{
			progressDialog.show();
			// Request mark 0; the reply arrives in onRequestSucceed or onRequestFailure.
			networkAPI.modifyBank(bank, name, number, 0, this);
		}
	}

	@Override
	public void onRequestSucceed(BaseResponse data, String requestType, int requestMark) {
		super.onRequestSucceed(data, requestType, requestMark);
		progressDialog.dismiss();
		showToast(getString(R.string.proceeds_bank_chang_success));
		// This local shadows the bank field, so this.bank below is the bank name. The wallet's own
		// BankInfo is updated in place when it exists.
		BankInfo bank = null;
		if(walletInfo != null){
			bank = walletInfo.getBank();
		}
		if(bank == null){
			bank = new BankInfo();
		}
		bank.setOpening_bank(this.bank);
		bank.setOpening_name(name);
		bank.setBank_card_number(number);
		Intent intent = new Intent();
		intent.putExtra("key_data", bank);
		setResult(RESULT_OK,intent);
		finish();
	}

	@Override
	public void onRequestFailure(int error, String errorMsg, String requestType, int requestMark) {
		super.onRequestFailure(error, errorMsg, requestType, requestMark);
		progressDialog.dismiss();
		showToast(errorMsg);
	}
}
