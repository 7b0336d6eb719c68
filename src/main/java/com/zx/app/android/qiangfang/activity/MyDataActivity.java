/*
 * Shows the logged-in user's profile from the shared UserInfo and lets each field be changed. Head
 * picture, nickname and sex edits update the view first and then call networkAPI. The picture
 * upload uses request mark 0, and the portrait, nickname and sex updates use marks 1 to 3.
 * onRequestSucceed copies each confirmed value into userInfo and writes it to the database, while
 * onRequestFailure puts the view back from userInfo. Phone and qualification edits happen in child
 * activities and are picked up by rereading UserInfo when they return RESULT_OK; the password
 * screen is started without expecting a result.
 */
package com.zx.app.android.qiangfang.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zx.app.android.qiangfang.R;
import com.zx.app.android.qiangfang.application.QiangFangApplication;
import com.zx.app.android.qiangfang.model.UserInfo;
import com.zx.app.android.qiangfang.net.response.BaseResponse;
import com.zx.app.android.qiangfang.net.response.UpLoadResponse;
import com.zx.app.android.qiangfang.util.DialogUtil;
import com.zx.app.android.qiangfang.util.ImageCacheUtil;
import com.zx.app.android.qiangfang.util.StringUtil;
import com.zx.app.android.qiangfang.util.thread.ThreadExecutorMethodCallBack;
import com.zx.app.android.qiangfang.util.thread.ThreadExecutorUtil;

/***
 * 我的资料
 */
public class MyDataActivity extends BaseHttpActivity {

	/**
	 * These are request codes for startActivityForResult. onActivityResult tests each one in its
	 * own if, so they must differ from each other and from AcquireImageVideoActivity.CHOOSE_IMAGE.
	 */
	private static final int REQUESTCODE_MODIFY_NAME = 0xb0b2;// 修改昵称编码
	private static final int REQUESTCODE_MODIFY_PHONE = 0xe7;// 修改手机号编码
	private static final int REQUESTCODE_QUALIFICATION = 0x141;
	protected ImageView mHead;
	protected TextView mName;
	protected TextView mSex;
	protected TextView mQualification;
	protected TextView mModifyphone;
	/**
	 * This uses the same coding as UserInfo.getSex, not the dialog index.
	 */
	private int sex = 0;// 1 男; 2 女
	private String nickName;// 昵称
	private UserInfo userInfo;
	private String headFilePath;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Any exit reports RESULT_OK to the caller, whether or not anything was changed.
		setResult(RESULT_OK);
		setContentView(R.layout.activity_mydata);
		initView();
	}

	private void initView() {
		mHead = findViewById(R.id.activity_mydata_head);
		mName = findViewById(R.id.activity_mydata_name);
		mSex = findViewById(R.id.activity_mydata_sex);
		mQualification = findViewById(R.id.activity_mydata_qualification);
		mModifyphone = findViewById(R.id.activity_mydata_modifyphone);
		
		setTitleLeftDrawable(R.drawable.title_left_back);
		setTitleMiddle(R.string.account_my_data);
		setData();
	}

	/**
	 * This runs at start and again when the phone or qualification screen returns OK, so it
	 * fetches QiangFangApplication.getUserInfo afresh each time.
	 */
	private void setData() {
		userInfo = QiangFangApplication.getUserInfo();
		ImageCacheUtil.getInstance().getBitmapForUrlAndDefault(
				userInfo.getHead_pic(), mHead, R.drawable.default_head);
		mName.setText(userInfo.getNick_name());
		/***
		 * 1 男 其他 女
		 */
		mSex.setText(userInfo.getSex() == 1 ? "男" : "女");
		sex = userInfo.getSex();
		// Audit status -1 and any value not listed share the first text; 1, 2 and 3 each have
		// their own.
		switch (userInfo.getAudit_status()) {
		case -1:
			mQualification.setText(getString(R.string.account_my_data_qualification_state1));
			break;
		case 1:
			mQualification.setText(getString(R.string.account_my_data_qualification_state2));
			break;
		case 2:
			mQualification.setText(getString(R.string.account_my_data_qualification_state3));
			break;
		case 3:
			mQualification.setText(getString(R.string.account_my_data_qualification_state4));
			break;
		default:
			mQualification.setText(getString(R.string.account_my_data_qualification_state1));
			break;
		}
		mModifyphone.setText(userInfo.getPhone());
	}

	/***
	 * 设置头像
	 */
	public void OnClickHead(View v) {
		AcquireImageVideoActivity.chooseImage(this,
				AcquireImageVideoActivity.IMAGE_HEAD,
				true);
	}

	/***
	 * 昵称
	 */
	public void OnClickName(View v) {
		Intent intent = new Intent(this, ModifyNameActivity.class);
		intent.putExtra("key_data", userInfo.getNick_name());
		startActivityForResult(intent, REQUESTCODE_MODIFY_NAME);
	}

	/***
	 * 设置性别
	 */
	public void OnClickSex(View v) {
		String sexText = mSex.getText().toString().trim();
		// The shown text is mapped to a dialog index: "男" gives 0 and anything else gives 1. The
		// choice is mapped back with index 0 to sex 1 and index 1 to sex 2.
		int checkedIndex = "男".equals(sexText) ? 0 : 1;
		DialogUtil.showSingleSelectionDialog(this,
				new String[] { "男", "女" }, checkedIndex, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						mSex.setText(which == 0 ? "男" : "女");
						sex = which == 0 ? 1 : 2;
						progressDialog.show();
						// Only the sex argument is set. The label has already changed, and
						// onRequestFailure restores it from userInfo if this request fails.
						networkAPI.modifyUserInfo(null, null, sex + "", 3,
								MyDataActivity.this);
					}
				});
	}

	/***
	 * 资质认证
	 */
	public void OnClickQualification(View v) {
		Intent intent = new Intent(this, AuthQualificationActivity.class);
		startActivityForResult(intent, REQUESTCODE_QUALIFICATION);
	}

	/***
	 * 手机号
	 */
	public void OnClickModifyPhone(View v) {
		Intent intent = new Intent(this, ModifyPhoneActivity.class);
		startActivityForResult(intent, REQUESTCODE_MODIFY_PHONE);
	}

	/***
	 * 密码
	 */
	public void OnClickModifyPassword(View v) {
		Intent intent = new Intent(this, ModifyPasswordActivity.class);
		startActivity(intent);
	}

	/***
	 * 退出登录
	 */
	public void OnClickQuit(View v) {
		// Logout is called directly. The "waiting" call is then run through ThreadExecutorUtil,
		// and its callback closes the dialog and the screen.
		progressDialog.show();
		MainActivity.toHouseResourceFragment();
		QiangFangApplication.logout(this);
		ThreadExecutorUtil.getInstance().executorMethod(
				new ThreadExecutorMethodCallBack() {

					@Override
					public void callBack(String methodName, Object object) {
						progressDialog.dismiss();
						finish();
					}
				}, this, "waiting");
	}

	@Override
	public void OnClickTitleLeft(View v) {
		super.OnClickTitleLeft(v);
		finish();
	}

	/**
	 * Its name matches the "waiting" string passed in OnClickQuit. It only holds the quit flow for
	 * 1000 ms before the callback runs.
	 */
	protected void waiting() {
		ThreadExecutorUtil.sleep(1000L);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == AcquireImageVideoActivity.CHOOSE_IMAGE
				&& resultCode == RESULT_OK && data != null) {
			// The chosen image is shown at once, then Base64-encoded and uploaded under mark 0. If
			// encoding returns null, nothing is sent and an error toast is shown.
			if (data.getData().getPath() != null) {
				headFilePath = data.getData().getPath();
				ImageCacheUtil.getInstance().getBitmapForUrl(headFilePath,
						false, mHead);
				String file = StringUtil.getBase64(headFilePath);
				if (file != null) {
					progressDialog.show();
					networkAPI.upLoad(file,
							StringUtil.getFileType(headFilePath), 0,
							this);
				} else {
					showToast(getString(R.string.acquire_image_error));
				}

			}
		}
		if (requestCode == REQUESTCODE_MODIFY_NAME && resultCode == RESULT_OK
				&& data != null) {
			// The new nickname comes back under "key_data", the same key used to pass the current
			// one in OnClickName.
			nickName = data.getStringExtra("key_data");
			mName.setText(nickName);
			progressDialog.show();
			networkAPI.modifyUserInfo(nickName, null, null,
					2, this);
		}
		// Only the display is refreshed here from UserInfo; no request is sent.
		if ((requestCode == REQUESTCODE_MODIFY_PHONE || requestCode == REQUESTCODE_QUALIFICATION)
				&& resultCode == RESULT_OK) {
			setData();
		}
	}

	@Override
	public void onRequestSucceed(BaseResponse data, String requestType,
			int requestMark) {
		super.onRequestSucceed(data, requestType, requestMark);
		// Mark 0 is the upload, which chains into modifyPortrait. Its dialog therefore stays open
		// until mark 1 finishes, or until an upload without a URL closes it below.
		if (requestMark != 0){
			progressDialog.dismiss();
		}
		switch (requestMark) {
		case 0:
			boolean upFlag = false;
			if (data != null && data instanceof UpLoadResponse) {
				UpLoadResponse response = (UpLoadResponse) data;
				if (response.getBody() != null
						&& response.getBody().getUrl() != null) {
					// The returned URL is stored right away, but modifyPortrait receives the
					// relative path under mark 1.
					userInfo.setHead_pic(response.getBody().getUrl());
					dataBaseFactory.insert(userInfo);
					upFlag = true;
					networkAPI.modifyPortrait(response.getBody()
							.getRelative_path(), 1, this);
				}
			}
			if (!upFlag) {
				progressDialog.dismiss();
			}
			break;
		case 1:
			showToast(getString(R.string.account_my_data_head_success));
			// On mark 1 the stored head picture is set to the local file path chosen in
			// onActivityResult, replacing the URL stored under mark 0.
			userInfo.setHead_pic(headFilePath);
			dataBaseFactory.insert(userInfo);
			break;
		case 2:
			showToast(getString(R.string.account_my_data_nickname_success));
			userInfo.setNick_name(nickName);
			dataBaseFactory.insert(userInfo);
			break;
		case 3:
			showToast(getString(R.string.account_my_data_sex_success));
			userInfo.setSex(sex);
			dataBaseFactory.insert(userInfo);
			break;
		}
	}

	@Override
	public void onRequestFailure(int error, String errorMsg,
			String requestType, int requestMark) {
		super.onRequestFailure(error, errorMsg, requestType, requestMark);
		progressDialog.dismiss();
		showToast(errorMsg);
		// Each mark restores only its own field from userInfo, which still holds the last
		// confirmed value. Marks 0 and 1 both reload the head picture.
		switch (requestMark) {
		case 0:
		case 1: // 头像
			ImageCacheUtil.getInstance().getBitmapForUrl(
					userInfo.getHead_pic(), mHead);
			break;
		case 2: // 昵称
			mName.setText(userInfo.getNick_name());
			break;
		case 3: // 性别
			mSex.setText(userInfo.getSex() == 1 ? "男" : "女");
			break;
		}
	}
}
