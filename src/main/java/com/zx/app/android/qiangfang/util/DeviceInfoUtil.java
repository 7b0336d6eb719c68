/*
 * Collects facts about the installed app and the device: the app's versionName, the IMEI, whether
 * telephony exists, and a DeviceInfo snapshot built from Build fields, display metrics, the active
 * network, Wi-Fi info, the line-1 number and an emulator guess. Most lookups fall back to an empty
 * string, null or false instead of throwing when a system service is missing or a permission is
 * refused, so DeviceInfo fields may be null.
 */
package com.zx.app.android.qiangfang.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import com.zx.app.android.qiangfang.model.DeviceInfo;

import java.util.Locale;

/**
 * 设备信息工具类
 */
public class DeviceInfoUtil {

	/**
	 * 客户端版本号（versionName），取不到时返回""
	 */
	public static String getVersionCode(Context context) {
		// A null versionName, possible when the manifest sets none, is also turned into an empty
		// string, so callers never receive null here.
		try {
			String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
			return name == null ? "" : name;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	/**
	 * 设备IMEI，取不到时返回null
	 */
	public static String getImei(Context context) {
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			// getDeviceId needs the phone-state permission; without it a SecurityException is
			// thrown and mapped to null, the same result as a missing telephony service.
			return tm == null ? null : tm.getDeviceId();
		} catch (SecurityException e) {
			return null;
		}
	}

	/**
	 * 是否能拨打电话
	 */
	public static boolean isCanCallPhone(Context context) {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		// PHONE_TYPE_NONE marks devices with no voice radio; a missing telephony service also
		// counts as unable to call.
		return tm != null && tm.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE;
	}

	public static DeviceInfo getDeviceInfo(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		String netType = null;
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// getActiveNetworkInfo is null when no network is active, which leaves netType null;
		// otherwise it is a type name such as WIFI or MOBILE.
		NetworkInfo network = cm == null ? null : cm.getActiveNetworkInfo();
		if (network != null) {
			netType = network.getTypeName();
		}
		String mac = null;
		WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		WifiInfo wifiInfo = wifi == null ? null : wifi.getConnectionInfo();
		if (wifiInfo != null) {
			mac = wifiInfo.getMacAddress();
		}
		String phone = null;
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			phone = tm == null ? null : tm.getLine1Number();
		} catch (SecurityException e) {
			phone = null;
		}
		// Emulator heuristic: a fingerprint starting with generic, or a model containing sdk or
		// Emulator, counts as a simulator and is passed on as 1, otherwise 0.
		boolean simulator = Build.FINGERPRINT.startsWith("generic") || Build.MODEL.contains("sdk")
				|| Build.MODEL.contains("Emulator");
		// Resolution is sent as width*height in pixels, for example 1080*1920.
		return new DeviceInfo(Build.DEVICE, Build.MODEL, dm.widthPixels + "*" + dm.heightPixels,
				Build.MANUFACTURER, Build.CPU_ABI, Build.BRAND, Locale.getDefault().toString(),
				Build.VERSION.RELEASE, netType, mac, getVersionCode(context), phone, simulator ? 1 : 0);
	}
}
