/*
 * Shows toasts of short or long duration, from either text or a string resource id.
 */
package com.mellemex.utils;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {

	public static void makeShortText(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}

	public static void makeLongText(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_LONG).show();
	}

	public static void makeLongText(Context context, int resId) {
		// Resolves the resource to text and delegates to the text variant.
		makeLongText(context, context.getString(resId));
	}
}
