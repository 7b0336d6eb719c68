package com.zx.app.android.qiangfang.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.zx.app.android.qiangfang.R;
import com.zx.app.android.qiangfang.model.AppInfo;
import com.zx.app.android.qiangfang.net.response.BaseResponse;
import com.zx.app.android.qiangfang.net.response.GetAppInfoResponse;
import com.zx.app.android.qiangfang.util.VersionUpdateUtil;

public class AboutActivity extends BaseHttpActivity {
	private TextView aboutNameVersion;
	private TextView aboutCompanyName;
	private TextView aboutCompanyCopyright;
	private AppInfo appInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);

		// The stored row may be missing, leaving appInfo null; initData then shows the fallback
		// text.
		appInfo = (AppInfo) dataBaseFactory.getDataBaseTable(AppInfo.ID_CONSTANT, AppInfo.class);

		setTitleLeftDrawable(R.drawable.title_left_back);
		setTitleMiddle(getString(R.string.account_about_sosoband));

		aboutNameVersion = findViewById(R.id.abount_name_version);
		aboutCompanyName = findViewById(R.id.abount_company_name);
		aboutCompanyCopyright = findViewById(R.id.abount_company_copyright);
		
		initData();
	}

	private void initData() {

		// The returned string is appended after the name with one space, so name "X" and "1.2"
		// show as "X 1.2".
		String versionName = VersionUpdateUtil.getVersionCode(this);
		if (appInfo != null) {

			aboutNameVersion.setText(appInfo.getApp_name() + " " + versionName);
			aboutCompanyName.setText(appInfo.getCorp());
			aboutCompanyCopyright.setText(appInfo.getCopyright());

		} else {
			aboutNameVersion.setText(getString(R.string.app_name) + " "+versionName);
			aboutCompanyName.setText("");
			aboutCompanyCopyright.setText("");
		}

	}

	@Override
	public void OnClickTitleLeft(View view) {
		super.OnClickTitleLeft(view);
		// Closes the screen after the base class handles the back button.
		finish();
	}

	public void OnClickToWelcome(View view) {
		// Opens the guide screen without finishing this one.
		Intent mIntent = new Intent(this, GuideActivity.class);
		this.startActivity(mIntent);
	}

	public void OnClickCheckUpdate(View view) {
		progressDialog.show();
		networkAPI.getAppInfo(0, this);
	}

	@Override
	public void onRequestSucceed(BaseResponse response, String requestType, int requestMark) {

		// Only mark 0, sent by OnClickCheckUpdate, stores the info and checks for an update; other
		// marks only dismiss the dialog.
		if (requestMark == 0) {

			GetAppInfoResponse appInfoResponse = (GetAppInfoResponse) response;

			appInfo = appInfoResponse.getBody();

			// Old rows are deleted before the new body is inserted, so a later onCreate reads the
			// fresh info.
			dataBaseFactory.deleteAllAsync(null, AppInfo.class);

			dataBaseFactory.insertAsync(null, appInfoResponse.getBody());

			initData();

			checkUpdate();

		}
		// Runs for every mark, matching the show in OnClickCheckUpdate.
		progressDialog.dismiss();

	}

	@Override
	public void onRequestFailure(int errorCode, String errorMsg, String requestType, int requestMark) {
		progressDialog.dismiss();
		showToast(errorMsg);
	}

	private void checkUpdate() {
		if (appInfo != null) {
			final String title = getString(R.string.welcome_version_update);
			String content = appInfo.getVersion_note();
			// A missing note falls back to a forced or optional prompt; any non-zero is_must
			// counts as forced.
			if (content == null) {
				if (appInfo.getIs_must() != 0) {
					content = getString(R.string.update_forced_update_prompt);
				} else {
					content = getString(R.string.update_noforced_update_prompt);
				}
			}

			// Final so the listener can read it; passed for both flag arguments.
			final boolean isMust = appInfo.getIs_must() != 0;
			VersionUpdateUtil.checkUpdate(this, appInfo.getVersion_code(), appInfo.getFile_url(), title, content, isMust, isMust, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {

					// Button code 3 signals a failed download; the toast is posted to the UI
					// thread, and a forced update exits the process once the toast has shown.
					if (which == 3) {
						runOnUiThread(new Runnable() {

							@Override
							public void run() {
								showToast(getString(R.string.update_down_fail));
							}
						});
						if (isMust) {
							new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {

								@Override
								public void run() {
									System.exit(0);
								}
							}, 2000);
						}

					}

					// Button code 4 exits at once when the update is forced; otherwise nothing
					// happens here.
					if (which == 4) {
						if (isMust) {
							System.exit(0);
						}
					}
				}
			});
		}

	}
}
