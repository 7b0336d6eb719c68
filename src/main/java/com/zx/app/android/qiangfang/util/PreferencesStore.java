/*
 * Keeps one private SharedPreferences file behind a lazily created shared instance, with typed put
 * and get that choose the SharedPreferences accessor from the runtime type of the value or the
 * default. Callers that need other operations can take the raw preferences or a fresh editor.
 */
package com.zx.app.android.qiangfang.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 配置文件存储
 */
public class PreferencesStore {
	/**配置文件名称*/
	private static final String PREFERENCES_FILE_NAME = "sosoband.preferences";
	
	/**配置对象*/
	private SharedPreferences preferences;
	
	private static PreferencesStore preferencesStore;
	
	/**
	 * The first call's context opens the file; later calls return that same instance and ignore
	 * their context.
	 */
	public static PreferencesStore getPreferencesStore(Context context){
		if(preferencesStore == null){
			preferencesStore = new PreferencesStore(context);
		}
		return preferencesStore;
	}
	
	private PreferencesStore(Context context) {
		preferences = context.getSharedPreferences(PREFERENCES_FILE_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * 获取编辑器对象
	 * 
	 * @return
	 */
	public SharedPreferences.Editor getEditor() {
		return preferences.edit();
	}

	/**
	 * 获取配置对象
	 * 
	 * @return
	 */
	public SharedPreferences getSharedPreferences() {
		return preferences;
	}

	/**
	 * 存入配置属性
	 * 
	 * @param key
	 * @param value
	 */
	public void put(String key, Object value) {
		SharedPreferences.Editor editor = getEditor();
		// The branch is chosen by the value's class. A null value goes through putString, and a
		// type no branch matches (a Double, say) commits an editor with nothing put in it.
		if (value == null || value instanceof String) {
			editor.putString(key, (String) value);
		}
		if (value instanceof Boolean) {
			editor.putBoolean(key, (Boolean) value);
		}
		if (value instanceof Float) {
			editor.putFloat(key, (Float) value);
		}
		if (value instanceof Integer) {
			editor.putInt(key, (Integer) value);
		}
		if (value instanceof Long) {
			editor.putLong(key, (Long) value);
		}
		// 更新配置
		editor.commit();
	}

	/**
	 * 获取配置相应属性
	 * 
	 * @param key
	 * @param defValue
	 * @return
	 */
	public Object get(String key, Object defValue) {
		// The default decides which getter is used, so a key stored as an int must be read with an
		// Integer default. A null default reads the key as a string, and a default of any other
		// type returns null.
		if (defValue == null || defValue instanceof String) {
			return preferences.getString(key, (String) defValue);
		}
		if (defValue instanceof Boolean) {
			return preferences.getBoolean(key, (Boolean) defValue);
		}
		if (defValue instanceof Float) {
			return preferences.getFloat(key, (Float) defValue);
		}
		if (defValue instanceof Integer) {
			return preferences.getInt(key, (Integer) defValue);
		}
		if (defValue instanceof Long) {
			return preferences.getLong(key, (Long) defValue);
		}
		return null;
	}
}
