/*
 * Sets up the process-wide application object and a static login cache. It stores itself in a
 * static field, then, through a thread executor, registers Xiaomi push in the main process and
 * routes the push SDK's log output to the app logger. The static methods share one cached user
 * record and one device ID. The user is loaded lazily from the database, keyed by the token kept
 * in preferences, and stays cached until setUserInfo or logout replaces or clears it. checkLogin
 * opens the login screen when no user can be found.
 */
package com.zx.app.android.qiangfang.application;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.xiaomi.channel.commonutils.logger.LoggerInterface;
import com.xiaomi.mipush.sdk.MiPushClient;
import com.zx.app.android.qiangfang.activity.LoginActivity;
import com.zx.app.android.qiangfang.database.DataBaseCacheFactory;
import com.zx.app.android.qiangfang.model.UserInfo;
import com.zx.app.android.qiangfang.util.Constants;
import com.zx.app.android.qiangfang.util.DeviceInfoUtil;
import com.zx.app.android.qiangfang.util.PreferencesStore;
import com.zx.app.android.qiangfang.util.thread.ThreadExecutorMethodCallBack;
import com.zx.app.android.qiangfang.util.thread.ThreadExecutorUtil;

import java.util.List;

public class QiangFangApplication extends Application implements Constants {
	/**
	 * Set in onCreate; until then every static getter skips loading and returns the cached value
	 * or its empty default.
	 */
	private static QiangFangApplication application;
	/**
	 * Shared by getUserInfo, isLogin and getToken, which fill it on first need; setUserInfo and
	 * logout overwrite it.
	 */
	private static UserInfo userInfo;//用户信息
	private static String imei;

	@Override
	public void onCreate() {
		super.onCreate();
		application = this;
		// init() runs from the executor callback rather than directly, so push registration and
		// logger setup happen outside onCreate. "waiting" names the method handed to the
		// executor.
		ThreadExecutorUtil.getInstance().executorMethod(new ThreadExecutorMethodCallBack() {
			@Override
			public void callBack(String methodName, Object object) {
				init();
			}
		}, this , "waiting");
	}
	protected void waiting(){
		// Passes 1000 to ThreadExecutorUtil.sleep.
		ThreadExecutorUtil.sleep(1000);
	}
	private void init(){
		// 仅在主进程中注册push服务
		if (shouldInit()) {
		    // Skipped in every other process of the app, so push is registered once per app rather
		    // than once per process.
		    MiPushClient.registerPush(this, "YOUR_MIPUSH_APP_ID", "YOUR_MIPUSH_APP_KEY");
		}
			
		// 日志系统init
		LoggerInterface newLogger = new LoggerInterface() {
			
			@Override
			public void setTag(String tag) {
				
			}
			
			// Only the message text is forwarded; the Throwable is not logged.
			@Override
			public void log(String content, Throwable t) {
				com.zx.app.android.qiangfang.util.Logger.d(this, content);
			}
			
			@Override
			public void log(String content) {
				com.zx.app.android.qiangfang.util.Logger.d(this, content);
			}
		};
		com.xiaomi.mipush.sdk.Logger.setLogger(this, newLogger);
	}
	/**
	 * Returns true only when a running process has both this pid and the package name as its
	 * process name; any other match, or none, gives false.
	 */
	private boolean shouldInit() {
		ActivityManager am = ((ActivityManager) getSystemService(Context.ACTIVITY_SERVICE));
		List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
		String mainProcessName = getPackageName();
		int myPid = android.os.Process.myPid();
		for (ActivityManager.RunningAppProcessInfo info : processInfos) {
			if (info.pid == myPid && mainProcessName.equals(info.processName)) {
				return true;
			}
		}
		return false;
	}
	/**
	 * 获取用户信息
	 */
	public static UserInfo getUserInfo() {
		// The token stored under "user_token_key" (default "") is the id of the UserInfo row; if
		// no row is found, the field stays null and the lookup is repeated on the next call.
		if(userInfo==null&&application!=null){
			userInfo = (UserInfo) DataBaseCacheFactory.getInstance(application)
					.getDataBaseTable((String) PreferencesStore.getPreferencesStore(application)
							.get("user_token_key", ""), UserInfo.class);
		}
		return userInfo;
	}
	/**
	 * 设置用户信息
	 */
	public static void setUserInfo(UserInfo userInfo) {
		QiangFangApplication.userInfo = userInfo;
	}
	/**
	 * 判断是否登陆
	 */
	public static boolean isLogin() {
		if(userInfo==null&&application!=null){
			userInfo = (UserInfo) DataBaseCacheFactory.getInstance(application)
					.getDataBaseTable((String) PreferencesStore.getPreferencesStore(application)
							.get("user_token_key", ""), UserInfo.class);
		}
		return userInfo!=null;
	}
	/**
	 * 验证登陆是否可用
	 */
	public static boolean checkLogin(Context mContext) {
		// mContext should be an Activity, because the Intent below carries no new-task flag.
		if (isLogin()) {
			return true;
		} else {// 未登录，跳转登录界面
			Intent intent = new Intent(mContext, LoginActivity.class);
			mContext.startActivity(intent);
			return false;
		}
	}
	/**
	 * 获取设备imei
	 */
	public static String getImei() {
		// Lookup order is memory, then preferences, then the device; only a non-null device value
		// is saved, so a null result is retried on each later call.
		if (imei == null && application != null) {
			imei = (String) PreferencesStore.getPreferencesStore(application).get("driver_imei_key", null);
			if (imei == null) {
				imei = DeviceInfoUtil.getImei(application);
				if (imei != null) {
					PreferencesStore.getPreferencesStore(application).put(
							"driver_imei_key", imei);
				}
			}
		}

		// Callers always get a non-null string, with "" meaning unknown.
		return imei == null ? "" : imei;
	}
	/**
	 * 获取Token
	 */
	public static String getToken() {
		if (userInfo == null && application != null) {
			userInfo = (UserInfo) DataBaseCacheFactory.getInstance(application)
					.getDataBaseTable((String) PreferencesStore.getPreferencesStore(application)
							.get("user_token_key", ""), UserInfo.class);
		}
		return userInfo == null ? "" : userInfo.getToken();
	}
	/**
	 * 注销清除登陆信息
	 */
	public static void logout(Context context) {
		userInfo=null;
		// Clears all three copies of the login (memory, the UserInfo table and the stored token),
		// so the next isLogin reload finds nothing.
		DataBaseCacheFactory.getInstance(context).deleteAll(UserInfo.class);
		PreferencesStore.getPreferencesStore(context).put("user_token_key", null);
	}
}
