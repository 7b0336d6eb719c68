package com.zx.app.android.qiangfang.activity;

import android.content.Intent;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zx.app.android.qiangfang.R;
import com.zx.app.android.qiangfang.application.QiangFangApplication;
import com.zx.app.android.qiangfang.model.BankInfo;
import com.zx.app.android.qiangfang.model.UserInfo;
import com.zx.app.android.qiangfang.model.WalletInfo;
import com.zx.app.android.qiangfang.net.response.BaseResponse;
import com.zx.app.android.qiangfang.util.DialogUtil;
import com.zx.app.android.qiangfang.util.StringUtil;
import com.zx.app.android.qiangfang.util.ViewGenerateOpeUtil;
import com.zx.app.android.qiangfang.view.CustomEditText;

/**
 * 提现
 */
public class WithdrawDepositActivity extends BaseHttpActivity {
	/**
	 * 跳转银行卡界面RequestCode
	 */
	private static final int REQUESTCODE = 343124;

	/**
	 * 可提金额
	 */
	private float withdrawableAmount = 0f;
	/**
	 * Keeps "0.00" unless the parsed amount is positive; then it holds the server's raw string, so
	 * the label shows the server's own formatting.
	 */
	private String withdrawableAmountStr = "0.00";
	/**
	 * Shared by initView, onStop and onRestart, so the same instance is registered and
	 * unregistered each time.
	 */
	private ContentObserver observer;

	private UserInfo userInfo;
	private WalletInfo walletInfo;

	/** 系统可用金额 */
	protected TextView usableTv;
	/** 银行名称 */
	protected TextView bankNameTv;
	/** 银行卡号 */
	protected TextView bankNumberTv;
	/** 短信验证码发送到的手机号码 */
	protected TextView smsCodePhone;
	/** 提现金额 */
	protected CustomEditText moneyEt;
	/** 登录密码 */
	protected CustomEditText loginpwdEt;
	/** 短信验证码 */
	protected CustomEditText smsCodeEt;
	/** 获取验证码按钮 */
	protected TextView smsCodeTv;

	protected String bank;
	protected String name;
	protected String number;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_withdraw_deposit);
		initView();
		initData();
	}

	private void initView() {
		setTitleLeftDrawable(R.drawable.title_left_back);
		setTitleMiddle(getString(R.string.withdrawal_title));

		usableTv = findViewById(R.id.activity_withdraw_deposit_usable);
		bankNameTv = findViewById(R.id.activity_withdraw_deposit_bank_name);
		bankNumberTv = findViewById(R.id.activity_withdraw_deposit_bank_number);
		smsCodePhone = findViewById(R.id.activity_withdraw_deposit_sms_code_phone);
		moneyEt = findViewById(R.id.activity_withdraw_deposit_monney);
		loginpwdEt = findViewById(R.id.activity_withdraw_deposit_loginpwd);
		smsCodeEt = findViewById(R.id.activity_withdraw_deposit_smscode);
		// The callback only copies the code into smsCodeEt; the user still has to press confirm.
		observer = ViewGenerateOpeUtil.smsCodeListener(this,
				new ViewGenerateOpeUtil.SmsCodeCallBack() {
					@Override
					public void smsCode(String smsCode) {
						smsCodeEt.setText(smsCode);
					}
				});
	}

	private void initData() {
		userInfo = QiangFangApplication.getUserInfo();

		// If the extra is absent, a toast is shown and withdrawableAmount stays 0, so every later
		// confirm fails the upper limit check: any amount of at least 100 is greater than 0.
		walletInfo = (WalletInfo) getIntent().getSerializableExtra("key_data");
		if (walletInfo != null) {
			// A non-numeric remaining amount leaves withdrawableAmount at 0 and the label at
			// "0.00".
			try {
				withdrawableAmount = Float.valueOf(walletInfo
						.getRemaining_amount());
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
			if (withdrawableAmount > 0) {
				withdrawableAmountStr = walletInfo.getRemaining_amount();
			}
			usableTv.setText(withdrawableAmountStr);

			if (walletInfo.getBank() != null) {
				bankNameTv.setText(walletInfo.getBank().getOpening_bank());
				bankNumberTv
						.setText(StringUtil
								.getFormatBankCardNumber(walletInfo.getBank()
										.getBank_card_number()));
			}
		} else {
			showToast(getString(R.string.withdrawal_wallet_data_null));
		}

		// The phone number is placed between two tip strings to tell the user where the code will
		// be sent.
		smsCodePhone.setText(getString(R.string.withdrawal_sms_validation_tips_1) + userInfo.getPhone() + getString(R.string.withdrawal_sms_validation_tips_2));
	}

	@Override
	protected void onStop() {
		// Stops SMS observation while the screen is hidden, so codes are not written into a screen
		// that is not in front.
		getContentResolver().unregisterContentObserver(observer);
		super.onStop();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		getContentResolver().registerContentObserver(Uri.parse("content://sms/"), true, observer);
	}

	@Override
	public void OnClickTitleLeft(View v) {
		super.OnClickTitleLeft(v);
		finish();
	}

	/**
	 * 更换银行卡
	 * 
	 * @param v
	 */
	public void OnClickBank(View v) {
		Intent intent = new Intent(WithdrawDepositActivity.this,
				ProceedsBankActivity.class);
		intent.putExtra("key_data", walletInfo);
		startActivityForResult(intent, REQUESTCODE);
	}

	/**
	 * 发送短信验证码
	 * 
	 * @param v
	 */
	public void OnClickSendSmsCode(View v) {
		if (v instanceof TextView) {
			// Keeps the pressed button so onRequestSucceed can start the countdown on it; a click
			// from any other view type keeps the previous value.
			this.smsCodeTv = (TextView) v;
		}
		networkAPI.sendSms(userInfo.getPhone(), 3, 0, this);
		progressDialog.show();
	}

	/**
	 * 确认
	 * 
	 * @param v
	 */
	public void OnClickConfirm(View v) {
		String withdrawAmount = moneyEt.getText().toString().trim();
		String password = loginpwdEt.getText().toString().trim();
		String smsCode = smsCodeEt.getText().toString().trim();
		// Checks run in a fixed order and only the first failure is toasted: parse, minimum 100,
		// balance, password, code and bank card. For example, "50" gives hint_1, and "150" with a
		// balance of 120 gives hint_2.
		float amount = 0;
		try {
			amount = Float.valueOf(withdrawAmount);
		} catch (NumberFormatException e) {
			e.printStackTrace();
			showToast(getString(R.string.withdrawal_correct_amount_hint));
			return;
		}
		if (amount < 100) {
			showToast(getString(R.string.withdrawal_amount_limitation_hint_1));
		} else if (amount > withdrawableAmount) {
			showToast(getString(R.string.withdrawal_amount_limitation_hint_2));
		} else if (password.length() < 6 || !StringUtil.isPassWord(password)) {
			showToast(getString(R.string.input_verify_password_hint));
		} else {
			if (smsCode.trim().length() == 0) {
				showToast(getString(R.string.input_verify_smscode_hint));
			} else if (smsCode.trim().length() != 6) {
				showToast(getString(R.string.input_verify_smscode_length_hint));
			} else if (walletInfo == null
					|| walletInfo.getBank() == null) {
				showToast(getString(R.string.withdrawal_bank_card_information_hint));
			} else {
				// The trimmed amount text is sent exactly as typed, not the parsed float, and the
				// password is sent only as its MD5 hash.
				networkAPI.withdrawDeposit(StringUtil.encryptMD5(password),
						withdrawAmount, smsCode, 1, this);
				progressDialog.show();
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case REQUESTCODE:
			if (resultCode == RESULT_OK) {
				if (data != null) {
					// Any other request code or a non-OK result leaves the current bank unchanged.
					BankInfo bankInfo = (BankInfo) data
							.getSerializableExtra("key_data");

					// Without wallet data a blank WalletInfo is created so the chosen card can
					// still be kept; withdrawableAmount stays unchanged.
					if (walletInfo == null) {
						walletInfo = new WalletInfo();
					}
					walletInfo.setBank(bankInfo);
					bankNameTv.setText(walletInfo.getBank().getOpening_bank());
					bankNumberTv.setText(StringUtil
							.getFormatBankCardNumber(walletInfo.getBank()
									.getBank_card_number()));
				}
			}
			break;

		default:
			break;
		}

	}

	@Override
	public void onRequestSucceed(BaseResponse data, String requestType,
			int requestMark) {
		super.onRequestSucceed(data, requestType, requestMark);
		progressDialog.dismiss();
		// Mark 1 is the withdrawal sent from OnClickConfirm; mark 0 is the SMS request.
		switch (requestMark) {
		case 0:
			// Starts the resend wait on the button saved in OnClickSendSmsCode.
			ViewGenerateOpeUtil.sendSmsWaiting(this, smsCodeTv);
			break;
		case 1:
			// Pressing the dialog's confirm button closes the screen.
			DialogUtil.generalDialog(this, getString(R.string.withdrawal_success), getString(R.string.withdrawal_success_hint), getString(R.string.text_comfirm), null, new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					finish();
				}
			});
			break;
		default:
			break;
		}

	}

	@Override
	public void onRequestFailure(int error, String errorMsg,
			String requestType, int requestMark) {
		super.onRequestFailure(error, errorMsg, requestType, requestMark);
		// For every failure the dialog is dismissed and the server message is toasted, whichever
		// request failed.
		progressDialog.dismiss();

		showToast(errorMsg);
	}
}
