/*
 * Shows the qualification photo whose path or URL arrives in the "key_data" extra, loading it
 * through ImageCacheUtil, and shows a toast instead when the extra is absent.
 */
package com.zx.app.android.qiangfang.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.zx.app.android.qiangfang.R;
import com.zx.app.android.qiangfang.util.ImageCacheUtil;

public class AuthQualificationPictureActivity extends BaseActivity {
	protected ImageView qualificationPicture;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_qualification_picture);
		qualificationPicture = findViewById(R.id.activity_qualification_picture);
		setTitleMiddle(R.string.qualification_title);
		setTitleLeftDrawable(R.drawable.title_left_back);
		initData();
	}

	private void initData() {
		String path = getIntent().getStringExtra("key_data");
		if (path != null) {
			ImageCacheUtil.getInstance().getBitmapForUrl(path,
					new ImageCacheUtil.ImageCacheUtilCallBack() {

						@Override
						public void callBackBitmap(Bitmap bitmap, int step) {
							if (bitmap!=null) {
								qualificationPicture.setImageBitmap(bitmap);
							}
							if (step == 0) {
								showToast(R.string.qualification_picture_erorr);
							}
						}
					});
		} else {
			showToast(R.string.qualification_picture_no_found);
		}
	}

	@Override
	public void OnClickTitleLeft(View v) {
		super.OnClickTitleLeft(v);
		finish();
	}
}
