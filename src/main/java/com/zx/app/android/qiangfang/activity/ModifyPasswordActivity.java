/*
 * Lets the user change the login password. The three fields are checked in order: the current
 * password, then the new password, then whether the confirmation matches. Only when all three pass
 * are the MD5 hashes of the current and new passwords sent through networkAPI. The result comes
 * back in onRequestSucceed or onRequestFailure, which close the progress dialog that was shown
 * before the request.
 */
package com.zx.app.android.qiangfang.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.zx.app.android.qiangfang.R;
import com.zx.app.android.qiangfang.net.response.BaseResponse;
import com.zx.app.android.qiangfang.util.StringUtil;

/***
 * 修改密码
 */
public class ModifyPasswordActivity extends BaseHttpActivity {

	protected EditText modifyPasswordLogin;// 登录密码
	protected EditText modifyPasswordNew;// 新密码
	protected EditText modifyPasswordConfirm;// 确认密码
	protected String pwdLogin;// 登录密码
	protected String pwdNew;// 新密码
	protected String pwdConfirm;// 确认密码

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modify_password);
		initView();
	}

	private void initView() {
		modifyPasswordLogin = findViewById(R.id.modify_pwd_login);
		modifyPasswordNew = findViewById(R.id.modify_pwd_new);
		modifyPasswordConfirm = findViewById(R.id.modify_pwd_comfirm);
		setTitleLeft(R.string.text_cancel);
		setTitleMiddle(getString(R.string.modify_password_title));
	}

	@Override
	public void OnClickTitleLeft(View v) {
		super.OnClickTitleLeft(v);
		finish();
	}

	/**
	 * Each check stops at the first failure and shows its own toast. Values are trimmed first, so
	 * " abc123 " counts as six characters and is then passed to StringUtil.isPassWord.
	 */
	public void OnClickComplete(View v) {
		super.OnClickTitleRight(v);
		pwdLogin = modifyPasswordLogin.getText().toString().trim();
		pwdNew = modifyPasswordNew.getText().toString().trim();
		pwdConfirm = modifyPasswordConfirm.getText().toString().trim();
		if (pwdLogin.length() < 6 || !StringUtil.isPassWord(pwdLogin)) {// 判断密码
			showToast(getString(R.string.input_verify_correct_login_password_hint));
		} else if (pwdNew.length() < 6 || !StringUtil.isPassWord(pwdNew)) {// 判断密码
			showToast(getString(R.string.input_verify_correct_new_password_hint));
		} else if (!pwdNew.equals(pwdConfirm)) {
			showToast(getString(R.string.input_verify_comfirm_password_hint));
		} else {
			// Request mark 0 is the only request this screen sends, so the callbacks below do not
			// switch on the mark.
			progressDialog.show();
			networkAPI.modifyPassword(StringUtil.encryptMD5(pwdLogin),
					StringUtil.encryptMD5(pwdNew), 0, this);
		}
	}

	@Override
	public void onRequestSucceed(BaseResponse data, String requestType,
			int requestMark) {
		super.onRequestSucceed(data, requestType, requestMark);
		progressDialog.dismiss();
		// Success closes the screen. Failure keeps it open and shows the server message, so the
		// user can try again.
		showToast(getString(R.string.modify_password_success));
		finish();
	}

	@Override
	public void onRequestFailure(int error, String errorMsg,
			String requestType, int requestMark) {
		super.onRequestFailure(error, errorMsg, requestType, requestMark);
		progressDialog.dismiss();
		showToast(errorMsg);
	}

}
