/*
 * Builds two kinds of dialog: a custom-layout confirm/cancel dialog that is shown at once and
 * returned, and a single-choice list that closes on the first tap. In both, the dialog is
 * dismissed before the caller's listener runs. generalDialog signals which button was pressed
 * through the View argument, and VersionUpdateUtil depends on that convention.
 */
package com.zx.app.android.qiangfang.util;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import com.zx.app.android.qiangfang.R;

/**
 * 对话框工具类
 */
public class DialogUtil {

	/**
	 * 通用对话框：content为null时只显示标题，cancel为null时只有一个按钮。
	 * 点击确认时listener收到被点击的View，点击取消时收到null，两者都会关闭对话框
	 */
	public static Dialog generalDialog(Context context, String title, String content, String confirm, String cancel,
			final View.OnClickListener listener) {
		// Not cancelable, so the back key and taps outside cannot close it; only the buttons or
		// the returned Dialog can.
		final Dialog dialog = new Dialog(context, R.style.CustomGeneralDialog);
		dialog.setContentView(R.layout.dialog_custom_normal_layout);
		dialog.setCancelable(false);
		((TextView) dialog.findViewById(R.id.dialog_title)).setText(title);
		// A null content hides the body view entirely instead of leaving an empty line.
		TextView contentView = dialog.findViewById(R.id.dialog_context);
		if (content == null) {
			contentView.setVisibility(View.GONE);
		} else {
			contentView.setText(content);
		}
		TextView confirmView = dialog.findViewById(R.id.dialog_confirm);
		confirmView.setText(confirm);
		confirmView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				if (listener != null) {
					// Passes the confirm view itself; the cancel path passes null, which is how
					// callers tell the two buttons apart.
					listener.onClick(v);
				}
			}
		});
		TextView cancelView = dialog.findViewById(R.id.dialog_cancel);
		if (cancel == null) {
			// With no cancel text, the divider between the buttons is hidden as well, leaving
			// confirm as the only button.
			cancelView.setVisibility(View.GONE);
			dialog.findViewById(R.id.dialog_v_line).setVisibility(View.GONE);
		} else {
			cancelView.setText(cancel);
			cancelView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					if (listener != null) {
						listener.onClick(null);
					}
				}
			});
		}
		dialog.show();
		return dialog;
	}

	/**
	 * 列表选择对话框，which为点击的行（从0开始），checkedIndex为-1时不预选
	 */
	public static void showListChooseDialog(Context context, String[] items, int checkedIndex,
			final DialogInterface.OnClickListener listener) {
		// setSingleChoiceItems fires on every row tap; dismissing here makes the first tap final.
		// listener is not null-checked, so it must be supplied.
		new AlertDialog.Builder(context).setSingleChoiceItems(items, checkedIndex, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				listener.onClick(dialog, which);
			}
		}).show();
	}

	/**
	 * 单选对话框
	 */
	public static void showSingleSelectionDialog(Context context, String[] items, int checkedIndex,
			DialogInterface.OnClickListener listener) {
		// Delegates unchanged to showListChooseDialog, with the same dismiss-then-notify
		// behaviour.
		showListChooseDialog(context, items, checkedIndex, listener);
	}
}
