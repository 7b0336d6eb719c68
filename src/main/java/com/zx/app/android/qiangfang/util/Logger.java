/*
 * Wraps android.util.Log so any object can be the tag: a String is used as is, null becomes
 * "null", and other objects give their class name. A null msg is logged as "null".
 */
package com.zx.app.android.qiangfang.util;

import android.util.Log;

/**
 * 日志工具, tag可为字符串或任意对象(取其类名)
 */
public class Logger {

	private static String tag(Object tag) {
		if (tag instanceof String) {
			return (String) tag;
		}
		if (tag == null) {
			return "null";
		}
		String name = tag.getClass().getSimpleName();
		// Anonymous classes have an empty simple name, so the full binary name, such as Foo$1, is
		// used.
		return name.length() > 0 ? name : tag.getClass().getName();
	}

	public static void v(Object tag, String msg) {
		Log.v(tag(tag), String.valueOf(msg));
	}

	public static void d(Object tag, String msg) {
		Log.d(tag(tag), String.valueOf(msg));
	}

	public static void i(Object tag, String msg) {
		Log.i(tag(tag), String.valueOf(msg));
	}

	public static void e(Object tag, String msg) {
		Log.e(tag(tag), String.valueOf(msg));
	}
}
