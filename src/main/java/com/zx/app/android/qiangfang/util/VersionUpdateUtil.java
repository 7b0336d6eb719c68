/*
 * Drives an in-app upgrade. checkUpdate compares the server version with the installed
 * versionName, shows a generalDialog, and on confirm starts a DownloadTask on a new thread.
 * DownloadTask streams the APK into a fixed file on external storage and shows progress in either
 * a custom dialog or a notification. UI updates are posted to the main thread, and on success the
 * package installer is launched. The caller's listener gets the codes listed on checkUpdate; the
 * failure code comes from the download thread.
 */
package com.zx.app.android.qiangfang.util;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.zx.app.android.qiangfang.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 版本更新：比较版本、弹出更新对话框、下载并安装新版本
 */
public class VersionUpdateUtil {
	/**
	 * A fixed id, so each progress update replaces the same notification and cancel removes it.
	 */
	private static final int NOTIFICATION_ID = 2;

	public static String getVersionCode(Context context) {
		return DeviceInfoUtil.getVersionCode(context);
	}

	/**
	 * 服务器版本比本地新时弹出更新对话框并返回true，否则返回false。
	 * listener的which：1 立即下载，2 稍后再说，3 下载失败（可能不在主线程），4 退出应用。
	 * isMust为强制更新（没有"稍后再说"），isProgressDialog时用对话框而不是通知栏显示下载进度
	 */
	public static boolean checkUpdate(final Context context, String serverVersionCode, final String fileUrl,
			String title, String content, final boolean isMust, final boolean isProgressDialog,
			final DialogInterface.OnClickListener listener) {
		// Only a strictly newer server version shows the dialog; an equal or older one returns
		// false.
		if (compareVersion(serverVersionCode, getVersionCode(context)) <= 0) {
			return false;
		}
		// The one-element array lets the listener, which is built before generalDialog returns,
		// read the dialog later.
		final Dialog[] dialog = new Dialog[1];
		dialog[0] = DialogUtil.generalDialog(context, title, content, "立即下载", isMust ? "退出应用" : "稍后再说",
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// generalDialog passes null for its cancel button, so null means 稍后再说, or
						// 退出应用 when isMust; the dialog is already dismissed in both cases.
						if (v == null) {
							listener.onClick(dialog[0], isMust ? 4 : 2);
							return;
						}
						listener.onClick(dialog[0], 1);
						// The DownloadTask constructor runs here on the UI thread, where it shows
						// its dialog; only the network work runs on the new thread.
						new Thread(new DownloadTask(context, fileUrl, isProgressDialog, dialog[0], listener)).start();
					}
				});
		return true;
	}

	/** 按"."分段逐段比较数字，缺少的段按0算 */
	private static int compareVersion(String a, String b) {
		// A null server version becomes an empty array, read as all zeros, so it never counts as
		// newer; the local value is never null because getVersionCode returns an empty string
		// instead.
		String[] x = a == null ? new String[0] : a.trim().split("\\.");
		String[] y = b.trim().split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			// Example: 1.10 against 1.9 gives 10-9=1 in the second segment, so it is newer; 2.0
			// against 2.0.0 is equal.
			int d = versionNumber(x, i) - versionNumber(y, i);
			if (d != 0) {
				return d;
			}
		}
		return 0;
	}

	private static int versionNumber(String[] parts, int i) {
		// Keeps only a segment's leading digits: 3-beta gives 3, while rc1 has none and gives 0.
		String digits = i < parts.length ? parts[i].replaceAll("\\D.*", "") : "";
		return digits.length() == 0 ? 0 : Integer.parseInt(digits);
	}

	private static class DownloadTask implements Runnable {
		private final Context context;
		private final String fileUrl;
		private final DialogInterface updateDialog;
		private final DialogInterface.OnClickListener listener;
		private final Handler handler = new Handler(Looper.getMainLooper());
		private final File file = new File(Environment.getExternalStorageDirectory(), ".QiangFang/update.apk");
		/**
		 * Exactly one of progressDialog or manager/remoteViews is set, chosen by isProgressDialog;
		 * showProgress branches on progressDialog being non-null.
		 */
		private Dialog progressDialog;
		private NotificationManager manager;
		private RemoteViews remoteViews;

		DownloadTask(Context context, String fileUrl, boolean isProgressDialog, DialogInterface updateDialog,
				DialogInterface.OnClickListener listener) {
			this.context = context;
			this.fileUrl = fileUrl;
			this.updateDialog = updateDialog;
			this.listener = listener;
			if (isProgressDialog) {
				progressDialog = new Dialog(context, R.style.Theme_CustomDialog);
				progressDialog.setContentView(R.layout.dialog_down_progressbar);
				progressDialog.setCancelable(false);
				progressDialog.show();
			} else {
				manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
				remoteViews = new RemoteViews(context.getPackageName(), R.layout.notification_down_progressbar);
			}
			// Shows 0% at once, before the network thread starts.
			showProgress(0, false);
		}

		@Override
		public void run() {
			// Posting only on a change of percent limits the loop to at most 100 UI posts instead
			// of one per 8 KB read.
			int lastPercent = 0;
			try {
				HttpURLConnection conn = (HttpURLConnection) new URL(fileUrl).openConnection();
				conn.setConnectTimeout(15000);
				conn.setReadTimeout(30000);
				if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
					throw new Exception("http " + conn.getResponseCode());
				}
				// This is -1 when the server sends no length; percent then stays 0 until the final
				// 100.
				int total = conn.getContentLength();
				file.getParentFile().mkdirs();
				InputStream in = conn.getInputStream();
				OutputStream out = new FileOutputStream(file);
				byte[] buffer = new byte[8192];
				long done = 0;
				int len;
				while ((len = in.read(buffer)) != -1) {
					out.write(buffer, 0, len);
					done += len;
					// done is long, so done*100 does not overflow on large files; 5 MB of 20 MB
					// gives 25.
					int percent = total > 0 ? (int) (done * 100 / total) : 0;
					if (percent != lastPercent) {
						lastPercent = percent;
						postProgress(percent, false);
					}
				}
				out.close();
				in.close();
			} catch (Exception e) {
				// On any failure the partial file is deleted, -1 closes the dialog or cancels the
				// notification, and code 3 is reported directly from this background thread.
				file.delete();
				postProgress(-1, false);
				listener.onClick(updateDialog, 3);
				return;
			}
			// Posted only after both streams close, so the installer never opens a partly written
			// file.
			postProgress(100, true);
		}

		private void postProgress(final int percent, final boolean complete) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					showProgress(percent, complete);
				}
			});
		}

		/** percent为-1表示下载失败 */
		private void showProgress(int percent, boolean complete) {
			// Always runs on the main thread, called from the constructor or through postProgress.
			String instructions = context.getString(complete ? R.string.update_download_complete : R.string.update_in_download);
			if (progressDialog != null) {
				// Dialog mode just closes on failure or completion; on completion the installer is
				// still started below.
				if (percent < 0 || complete) {
					progressDialog.dismiss();
				} else {
					((TextView) progressDialog.findViewById(R.id.down_text_instructions)).setText(instructions);
					((TextView) progressDialog.findViewById(R.id.down_text_progress)).setText(percent + "%");
					((ProgressBar) progressDialog.findViewById(R.id.down_progress)).setProgress(percent);
				}
			} else if (percent < 0) {
				manager.cancel(NOTIFICATION_ID);
			} else {
				remoteViews.setTextViewText(R.id.down_text_instructions, instructions);
				remoteViews.setTextViewText(R.id.down_text_progress,
						complete ? context.getString(R.string.update_click_install) : percent + "%");
				remoteViews.setProgressBar(R.id.down_progress, 100, percent, false);
				// While downloading, the notification is ongoing; once complete it becomes
				// auto-cancel, and tapping it reopens the installer.
				Notification.Builder builder = new Notification.Builder(context).setSmallIcon(R.drawable.app_icon)
						.setContent(remoteViews).setOngoing(!complete).setAutoCancel(complete);
				if (complete) {
					builder.setContentIntent(PendingIntent.getActivity(context, 0, installIntent(), 0));
				}
				manager.notify(NOTIFICATION_ID, builder.build());
			}
			if (complete) {
				context.startActivity(installIntent());
			}
		}

		private Intent installIntent() {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
			// NEW_TASK is needed because context may not be an Activity.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			return intent;
		}
	}
}
