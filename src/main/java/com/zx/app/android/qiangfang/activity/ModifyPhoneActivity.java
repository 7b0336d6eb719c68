package com.zx.app.android.qiangfang.activity;

import android.database.ContentObserver;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zx.app.android.qiangfang.R;
import com.zx.app.android.qiangfang.application.QiangFangApplication;
import com.zx.app.android.qiangfang.model.UserInfo;
import com.zx.app.android.qiangfang.net.response.BaseResponse;
import com.zx.app.android.qiangfang.util.StringUtil;
import com.zx.app.android.qiangfang.util.ViewGenerateOpeUtil;

/***
 * 修改手机号码
 */
public class ModifyPhoneActivity extends BaseHttpActivity {

	protected EditText modifyPhoneLoginPwd;// 登录密码
	protected EditText modifyPhoneNumber;// 新手机号
	protected EditText modifyPhoneSmsCode;// 手机验证码
	protected TextView modifyPhoneNumberNow;// 原手机号
	protected TextView smsCodeBtn;// 验证码按钮
	private String phoneNumberExplain;// 当前手机号提示性文字
	private UserInfo userInfo;// 用户信息

	protected String pwdLogin;// 登录密码
	protected String phoneNumber;// 新手机号
	protected String smsCode;// 手机验证码
	private ContentObserver observer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This is set before anything else, so leaving by the cancel button, the back key or after
		// a failed request reports no change.
		setResult(RESULT_CANCELED);
		setContentView(R.layout.activity_modify_phone);
		initView();
	}

	private void initView() {
		userInfo = QiangFangApplication.getUserInfo();
		phoneNumberExplain = getResources().getString(
				R.string.account_new_phone_number);
		modifyPhoneLoginPwd = findViewById(R.id.modify_phone_login_pwd);
		modifyPhoneNumber = findViewById(R.id.modify_phone_number);
		modifyPhoneSmsCode = findViewById(R.id.modify_phone_sms_code);
		modifyPhoneNumberNow = findViewById(R.id.modify_phone_number_now);
		smsCodeBtn = findViewById(R.id.modify_phone_sms_code_btn);
		// With no stored number the label is left empty instead of showing the explanation text on
		// its own; otherwise it shows the explanation text followed by the number.
		modifyPhoneNumberNow.setText(userInfo.getPhone() == null ? ""
				: phoneNumberExplain + userInfo.getPhone());
		setTitleLeft(getString(R.string.text_cancel));
		setTitleMiddle(getString(R.string.change_phone_title));
		observer = ViewGenerateOpeUtil.smsCodeListener(this,
				new ViewGenerateOpeUtil.SmsCodeCallBack() {

					@Override
					public void smsCode(String smsCode) {
						modifyPhoneSmsCode.setText(smsCode);
					}
				});

	}

	@Override
	protected void onStop() {
		// This pairs with onRestart, so the observer gets SMS changes only between a restart and
		// the next stop.
		getContentResolver().unregisterContentObserver(observer);
		super.onStop();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		getContentResolver().registerContentObserver(Uri.parse("content://sms/"), true, observer);
	}

	/***
	 * 获取验证码
	 */
	public void OnClickSendSmsCode(View v) {
		phoneNumber = modifyPhoneNumber.getText().toString().trim();
		if (!StringUtil.isMobile(phoneNumber)) {
			showToast(getString(R.string.input_verify_phone_hint));
		} else {
			progressDialog.show();
			// The 2 is passed through to sendSms unchanged. Mark 0 is what onRequestSucceed uses
			// to hand smsCodeBtn to ViewGenerateOpeUtil.sendSmsWaiting.
			networkAPI.sendSms(phoneNumber, 2,
					0, this);
		}
	}

	@Override
	public void OnClickTitleLeft(View v) {
		super.OnClickTitleLeft(v);
		finish();
	}

	public void OnClickComplete(View v) {
		super.OnClickTitleRight(v);
		pwdLogin = modifyPhoneLoginPwd.getText().toString().trim();
		// The number is read again here, so a value edited after the code was sent is the one
		// submitted and later saved.
		phoneNumber = modifyPhoneNumber.getText().toString().trim();
		smsCode = modifyPhoneSmsCode.getText().toString().trim();
		if (pwdLogin.length() < 6 || !StringUtil.isPassWord(pwdLogin)) {// 判断密码
			showToast(getString(R.string.input_verify_correct_login_password_hint));
		} else if (!StringUtil.isMobile(phoneNumber)) {
			showToast(getString(R.string.input_verify_phone_hint));
		} else if (smsCode.trim().length() == 0) {
			showToast(getString(R.string.input_verify_smscode_hint));
		} else if (smsCode.trim().length() != 6) {// 判断验证码
			showToast(getString(R.string.input_verify_smscode_length_hint));
		} else {
			progressDialog.show();
			networkAPI.modifyPhone(phoneNumber,
					StringUtil.encryptMD5(pwdLogin), smsCode, 1, this);
		}
	}

	@Override
	public void onRequestSucceed(BaseResponse data, String requestType,
			int requestMark) {
		super.onRequestSucceed(data, requestType, requestMark);
		progressDialog.dismiss();
		switch (requestMark) {
		case 1:
			showToast(getString(R.string.change_phone_success));
			// phoneNumber holds the value read in OnClickComplete, which is the one that was sent
			// with the successful request.
			userInfo.setPhone(phoneNumber);
			dataBaseFactory.insert(userInfo);
			setResult(RESULT_OK);
			finish();
			break;
		case 0:
			ViewGenerateOpeUtil.sendSmsWaiting(this, smsCodeBtn);
			break;
		default:
			break;
		}

	}

	@Override
	public void onRequestFailure(int error, String errorMsg,
			String requestType, int requestMark) {
		// Both requests fail the same way: the dialog closes, the server message is shown, and the
		// screen stays open.
		super.onRequestFailure(error, errorMsg, requestType, requestMark);
		progressDialog.dismiss();
		showToast(errorMsg);
	}

}
