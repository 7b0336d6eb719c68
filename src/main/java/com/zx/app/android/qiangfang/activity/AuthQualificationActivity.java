/*
 * Shows and submits the user's qualification certificate number, name and photo, laying the screen
 * out by the audit status cached in QiangFangApplication. A photo picked through
 * AcquireImageVideoActivity is uploaded at once as Base64 under request mark 1, and the server
 * URLs it returns are kept in fields until the user applies. The apply request goes out under mark
 * 0 with the number, name and any uploaded relative path. On success, the status from the reply is
 * written to the in-memory user, the database and the layout, and the result becomes RESULT_OK.
 */
package com.zx.app.android.qiangfang.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zx.app.android.qiangfang.R;
import com.zx.app.android.qiangfang.application.QiangFangApplication;
import com.zx.app.android.qiangfang.model.UserInfo;
import com.zx.app.android.qiangfang.net.response.BaseResponse;
import com.zx.app.android.qiangfang.net.response.LoginResponse;
import com.zx.app.android.qiangfang.net.response.UpLoadResponse;
import com.zx.app.android.qiangfang.util.ImageCacheUtil;
import com.zx.app.android.qiangfang.util.StringUtil;

public class AuthQualificationActivity extends BaseHttpActivity {

	protected TextView qualificationApply;
	protected TextView qualificationExplain;
	protected TextView qualificationPictureExplain;
	protected ImageView picture;
	protected LinearLayout pictureLayout;
	protected TextView updatePicture;
	private EditText qualificationCode;
	private EditText qualificationName;
	private String code;
	private String name;

	private String imgFilePath; // 拍照放在本地保存的路径
	private String imgFileUrl; // 服务器存放的路径
	private String imgFileRelativeUrl; // 服务器返回的相对路径

	private UserInfo userInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Starts as cancelled, so leaving without a successful apply reports no change; only case
		// 0 of onRequestSucceed switches it to RESULT_OK.
		setResult(RESULT_CANCELED);
		setContentView(R.layout.activity_qualification);
		qualificationCode = findViewById(R.id.activity_qualification_code);
		qualificationName = findViewById(R.id.activity_qualification_name);
		qualificationExplain = findViewById(R.id.activity_qualification_explain);
		qualificationApply = findViewById(R.id.activity_qualification_apply);
		qualificationPictureExplain = findViewById(R.id.activity_qualification_picture_explain);
		updatePicture = findViewById(R.id.activity_qualification_update_picture);
		picture = findViewById(R.id.activity_qualification_picture);
		pictureLayout = findViewById(R.id.activity_qualification_picture_layout);
		// The title helpers find their views with findViewById, so they must run after
		// setContentView.
		setTitleMiddle(R.string.qualification_title);
		setTitleLeftDrawable(R.drawable.title_left_back);
		initData();
	}

	private void initData() {
		// Each status is checked by its own if, so any value other than 0 to 3 leaves the layout
		// exactly as inflated.
		userInfo = QiangFangApplication.getUserInfo();
		String qCode = userInfo.getQualification_no();
		String qName = userInfo.getName();
		int status = userInfo.getAudit_status();
		// Status 0 fills neither field and leaves both editable.
		if (status == 0) {
			/** 隐藏图片和图片提示文字 */
			pictureLayout.setVisibility(View.GONE);
			qualificationPictureExplain.setVisibility(View.GONE);
		}
		if (status == 1) {
			/** 审核中：填写号码和名字，号码和名字不可编辑，申请和上传照片不显示，显示已上传的照片 */
			qualificationCode.setText(qCode);
			qualificationName.setText(qName);
			qualificationCode.setEnabled(false);
			qualificationName.setEnabled(false);
			qualificationExplain.setVisibility(View.INVISIBLE);
			pictureLayout.setVisibility(View.VISIBLE);
			updatePicture.setVisibility(View.GONE);
			picture.setVisibility(View.VISIBLE);
			qualificationApply.setVisibility(View.GONE);
			qualificationPictureExplain.setVisibility(View.VISIBLE);
			ImageCacheUtil.getInstance().getBitmapForUrlAndDefault(
					userInfo.getQualification_img(), picture,
					R.drawable.image_img_default);
		}
		if (status == 3) {
			/** 审核失败：填写号码和名字，号码名字可编辑，申请可以点击，显示上传图片，图片可更改 */
			qualificationCode.setText(qCode);
			qualificationName.setText(qName);
			qualificationExplain.setText(getString(R.string.qualification_apply_failure_explain));
			qualificationExplain.setTextColor(getResources().getColor(
					R.color.account_auth_qualification_text_3_color));
			pictureLayout.setVisibility(View.VISIBLE);
			qualificationPictureExplain.setVisibility(View.GONE);
			// A null or empty stored image shows only the choose button, labelled differently from
			// the change label used when an image exists.
			if (userInfo.getQualification_img() != null
					&& userInfo.getQualification_img().length() > 0) {
				picture.setVisibility(View.VISIBLE);
				updatePicture
						.setText(getString(R.string.activity_qualification_change_picture));
				ImageCacheUtil.getInstance().getBitmapForUrlAndDefault(
						userInfo.getQualification_img(), picture,
						R.drawable.image_img_default);
			} else {
				picture.setVisibility(View.GONE);
				updatePicture
						.setText(getString(R.string.activity_qualification_choose_picture));
			}
		}
		if (status == 2) {
			/** 号码和名字不可编辑，图片、申请和提示文字均不显示 */
			qualificationCode.setText(qCode);
			qualificationName.setText(qName);
			qualificationCode.setEnabled(false);
			qualificationName.setEnabled(false);
			pictureLayout.setVisibility(View.GONE);
			qualificationApply.setVisibility(View.GONE);
			qualificationExplain.setVisibility(View.GONE);
			qualificationPictureExplain.setVisibility(View.GONE);
		}
	}

	@Override
	public void OnClickTitleLeft(View v) {
		super.OnClickTitleLeft(v);
		finish();
	}

	/**
	 * IMAGE_FREE and true are passed to AcquireImageVideoActivity unchanged. The chosen image comes
	 * back through onActivityResult under request code CHOOSE_IMAGE.
	 */
	public void OnClickSendPicture(View v) {
		AcquireImageVideoActivity.chooseImage(this, AcquireImageVideoActivity.IMAGE_FREE, true);
	}

	/** 查看资格证大图 */
	public void OnClickPicture(View v) {
		Intent intent = new Intent(this, AuthQualificationPictureActivity.class);
		// Prefers the URL from an upload made on this screen, so the large view shows the new
		// photo even before the apply request is sent.
		intent.putExtra("key_data", imgFileUrl != null ? imgFileUrl : userInfo.getQualification_img());
		startActivity(intent);
	}

	public void OnClickApply(View v) {
		// The trimmed values are kept in fields because onRequestSucceed writes these same values
		// into the user after the reply, instead of rereading the edit boxes.
		code = qualificationCode.getText().toString().trim();
		name = qualificationName.getText().toString().trim();
		if (code.length() == 0) {
			showToast(getString(R.string.activity_qualification_number_hint));
		} else if (name.length() == 0) {
			showToast(getString(R.string.activity_qualification_name_hint));
		} else {
			progressDialog.show();
			// imgFileRelativeUrl stays null unless an upload succeeded on this screen, so applying
			// without a new photo sends null as the image path; mark 0 routes the reply to case 0
			// below.
			networkAPI
					.authQualification(name, code, imgFileRelativeUrl, 0, this);
		}
	}

	@Override
	public void onRequestSucceed(BaseResponse data, String requestType,
			int requestMark) {
		super.onRequestSucceed(data, requestType, requestMark);
		// Both requests show the dialog before sending, so every reply closes it here.
		progressDialog.dismiss();
		switch (requestMark) {
		case 0:
			if (data != null && data instanceof LoginResponse) {
				setResult(RESULT_OK);
				LoginResponse response = (LoginResponse) data;
				int audit_status = response.getBody().getAudit_status();
				userInfo.setName(name);
				userInfo.setQualification_no(code);
				// The status comes from the server reply, and initData then lays the screen out
				// again; for example a reply with status 1 locks both fields and hides the apply
				// button.
				userInfo.setAudit_status(audit_status);
				// Without an upload on this screen the previously stored image URL is kept.
				if (imgFileUrl != null) {
					userInfo.setQualification_img(imgFileUrl);
				}
				/** 设置内存 */
				QiangFangApplication.setUserInfo(userInfo);
				/** 设置数据库 */
				dataBaseFactory.insert(userInfo);
				/** 调整显示界面 */
				initData();
			}
			break;
		case 1:
			if (data != null && data instanceof UpLoadResponse) {
				UpLoadResponse response = (UpLoadResponse) data;
				// A reply with no body or no URL leaves the URLs of any earlier upload in place.
				if (response.getBody() != null
						&& response.getBody().getUrl() != null) {
					imgFileUrl = response.getBody().getUrl();
					imgFileRelativeUrl = response.getBody().getRelative_path();
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * One handler serves both the apply and the upload request, so either failure shows the server
	 * message and closes the dialog. A failed upload shows the picture button again for a retry.
	 */
	@Override
	public void onRequestFailure(int error, String errorMsg, String requestType,
			int requestMark) {
		super.onRequestFailure(error, errorMsg, requestType, requestMark);
		progressDialog.dismiss();
		showToast(errorMsg);
		if (requestMark == 1) {
			// Brings back the choose button that onActivityResult hid, so the user can pick and
			// upload again.
			updatePicture.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case AcquireImageVideoActivity.CHOOSE_IMAGE:
			if (resultCode == RESULT_OK && data != null
					&& data.getData() != null) {
				// The chosen picture is shown from its local path before the upload finishes, and
				// the choose button stays hidden unless the upload fails.
				picture.setVisibility(View.VISIBLE);
				updatePicture.setVisibility(View.GONE);
				imgFilePath = data.getData().getPath();
				ImageCacheUtil.getInstance().getBitmapForUrl(imgFilePath,false,picture);
				// A null Base64 result sends no request and only shows the error toast.
				String file = StringUtil.getBase64(imgFilePath);
				if (file != null) {
					progressDialog.show();
					networkAPI.upLoad(file, StringUtil.getFileType(imgFilePath), 1, this);
				} else {
					showToast(getString(R.string.acquire_image_error));
				}
			}
			break;

		default:
			break;
		}
	}
}
