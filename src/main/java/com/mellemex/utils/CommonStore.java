/*
 * Reads and writes strings in one private SharedPreferences file named "mellemex".
 */
package com.mellemex.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 本地保存的简单键值数据
 */
public class CommonStore {
	private static final String STORE_NAME = "mellemex";

	public static void storeString(Context context, String key, String value) {
		// commit writes synchronously, so a stored value can be read back at once, as the login
		// tests do.
		getStore(context).edit().putString(key, value).commit();
	}

	/** 没有保存过的键读出为"" */
	public static String readString(Context context, String key) {
		return getStore(context).getString(key, "");
	}

	private static SharedPreferences getStore(Context context) {
		return context.getSharedPreferences(STORE_NAME, Context.MODE_PRIVATE);
	}
}
