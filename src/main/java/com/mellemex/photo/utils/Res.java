/*
 * Looks up resource ids by name and type in the app's own package through getIdentifier. init must
 * run before any lookup, and it keeps the application context rather than the context passed in.
 */
package com.mellemex.photo.utils;

import android.content.Context;

/**
 * 按名称查找资源
 */
public class Res {
	private static Context mContext;

	public static void init(Context context) {
		mContext = context.getApplicationContext();
	}

	public static int getLayoutID(String name) {
		return getId(name, "layout");
	}

	public static int getWidgetID(String name) {
		return getId(name, "id");
	}

	public static String getString(String name) {
		return mContext.getString(getId(name, "string"));
	}

	private static int getId(String name, String type) {
		// getIdentifier returns 0 when no resource matches, and getString then throws
		// Resources.NotFoundException.
		return mContext.getResources().getIdentifier(name, type, mContext.getPackageName());
	}
}
