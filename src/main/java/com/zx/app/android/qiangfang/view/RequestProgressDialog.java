/*
 * A loading dialog for network requests, built from the CustomProgressDialog style and the
 * dialog_progress_load layout; a touch outside it does not cancel it.
 */
package com.zx.app.android.qiangfang.view;

import android.app.Dialog;
import android.content.Context;

import com.zx.app.android.qiangfang.R;

/**
 * 网络请求时的加载框
 */
public class RequestProgressDialog extends Dialog {

	public RequestProgressDialog(Context context) {
		super(context, R.style.CustomProgressDialog);
		setContentView(R.layout.dialog_progress_load);
		setCanceledOnTouchOutside(false);
	}
}
