/*
 * Stateless string helpers: MD5 hex digests, phone and password checks, whole-file Base64,
 * extension and bank-card formatting, and date or countdown text. Times are epoch milliseconds
 * formatted in the default time zone.
 */
package com.zx.app.android.qiangfang.util;

import android.util.Base64;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 字符串工具(时间均为毫秒)
 */
public class StringUtil {

	/**
	 * 32位小写MD5
	 */
	public static String encryptMD5(String str) {
		try {
			// A null str throws NullPointerException; MD5 and UTF-8 are required on every Java
			// platform, so the checked exceptions are only rethrown unchecked.
			byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException | IOException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * 手机号: 1开头11位数字
	 */
	public static boolean isMobile(String phone) {
		// matches needs the whole string to fit: 10000000000 passes, while a 12-digit value or one
		// with a +86 prefix fails.
		return phone != null && phone.matches("1\\d{10}");
	}

	/**
	 * 密码: 6-16位字母或数字
	 */
	public static boolean isPassWord(String password) {
		// ASCII letters and digits only, 6 to 16 long; any space or symbol fails.
		return password != null && password.matches("[0-9a-zA-Z]{6,16}");
	}

	/**
	 * 文件内容的Base64, 读取失败返回null
	 */
	public static String getBase64(String filePath) {
		if (filePath == null) {
			return null;
		}
		File file = new File(filePath);
		// A missing file has length 0; FileInputStream then throws and the method returns null.
		byte[] data = new byte[(int) file.length()];
		try (FileInputStream in = new FileInputStream(file)) {
			int off = 0;
			// read may return fewer bytes than asked, so it loops until the buffer is full or the
			// stream ends; NO_WRAP keeps the output free of line breaks.
			while (off < data.length) {
				int n = in.read(data, off, data.length - off);
				if (n < 0) {
					break;
				}
				off += n;
			}
		} catch (IOException e) {
			return null;
		}
		return Base64.encodeToString(data, Base64.NO_WRAP);
	}

	/**
	 * 文件后缀, 含点, 如".jpg"
	 */
	public static String getFileType(String filePath) {
		if (filePath == null) {
			return "";
		}
		int dot = filePath.lastIndexOf('.');
		// A dot before the last slash belongs to a directory, so /a.b/c gives an empty string,
		// while /x/Photo.JPG gives .jpg.
		return dot < 0 || dot < filePath.lastIndexOf('/') ? "" : filePath.substring(dot).toLowerCase(Locale.US);
	}

	/**
	 * 银行卡号每4位空格分隔
	 */
	public static String getFormatBankCardNumber(String number) {
		if (number == null) {
			return "";
		}
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < number.length(); i++) {
			// A space goes before every fourth character after the first group, so 1234567890
			// becomes 1234 5678 90.
			if (i > 0 && i % 4 == 0) {
				sb.append(' ');
			}
			sb.append(number.charAt(i));
		}
		return sb.toString();
	}

	public static String getFormatTimeYMD(long time) {
		// A fresh SimpleDateFormat per call, so threads never share formatter state.
		return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(time));
	}

	public static String getFormatTimeYMDHMS(long time) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date(time));
	}

	/**
	 * 距time的剩余时间: X分X秒
	 */
	public static String getRemainingTimeMS(long time) {
		// Past times clamp to zero and the rest is cut to whole seconds: 125999 ms left gives
		// 2分5秒.
		long s = Math.max(0, time - System.currentTimeMillis()) / 1000;
		return s / 60 + "分" + s % 60 + "秒";
	}

	/**
	 * 距time的剩余时间: X天X小时
	 */
	public static String getRemainingTimeDH(long time) {
		// Cut to whole hours: 90 hours left gives 3天18小时, and under an hour shows 0天0小时.
		long h = Math.max(0, time - System.currentTimeMillis()) / 3600000;
		return h / 24 + "天" + h % 24 + "小时";
	}
}
