/*
 * Static helpers shared by the screens: starting activities with extras or for a result under
 * StatusCode.COMMON_REQUEST_CODE, checking the stored "sessionId", hiding the keyboard,
 * double-back exit, version name, storage state, folder creation and building a multipart upload
 * body. Several helpers cast the context to Activity, so they must be given one. mExitTime is
 * static, so the double-back timer is shared by all screens.
 */
package com.mellemex.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.mellemex.R;
import com.mellemex.activity.LoginActivity;

import java.io.File;
import java.io.Serializable;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class UtilOperation {
	/** 两次按返回键的最长间隔 */
	private static final long EXIT_INTERVAL = 2000;
	/**
	 * Time of the last back press that showed the prompt, or 0 after an exit. Because it is
	 * static, a press on one screen and the next on another count as a pair.
	 */
	private static long mExitTime = 0;

	public static void toNewActivity(Context context, Class<?> cls) {
		context.startActivity(new Intent(context, cls));
	}

	public static void toNewActivityWithStringExtra(Context context, Class<?> cls, String key, String value) {
		Intent intent = new Intent(context, cls);
		intent.putExtra(key, value);
		context.startActivity(intent);
	}

	public static void toNewActivityWithSerialBean(Context context, Class<?> cls, String key, Serializable bean) {
		Intent intent = new Intent(context, cls);
		intent.putExtra(key, bean);
		context.startActivity(intent);
	}

	/**
	 * Every result request uses the same code, so the receiving screen cannot tell callers apart
	 * by code alone.
	 */
	public static void toNewActivityForResult(Context context, Class<?> cls) {
		((Activity) context).startActivityForResult(new Intent(context, cls), StatusCode.COMMON_REQUEST_CODE);
	}

	public static void toNewActivityWithIntStringExtraForResult(Context context, Class<?> cls, String intKey,
			int intValue, String stringKey, String stringValue) {
		Intent intent = new Intent(context, cls);
		intent.putExtra(intKey, intValue);
		intent.putExtra(stringKey, stringValue);
		((Activity) context).startActivityForResult(intent, StatusCode.COMMON_REQUEST_CODE);
	}

	/**
	 * 已保存session时返回true；否则打开登录界面，关闭当前界面并返回false
	 */
	public static boolean isLoginedAndFinish(Context context) {
		// Any non-empty stored session counts; the server is not asked here.
		if (!StringHelper.isEmpty(CommonStore.readString(context, "sessionId"))) {
			return true;
		}
		// The login screen opens first and then the current screen closes, so the user is not left
		// on a blank stack.
		toNewActivity(context, LoginActivity.class);
		((Activity) context).finish();
		return false;
	}

	public static void hideSoftInput(Context context) {
		// The focused view supplies the window token; with no focused view there is nothing to
		// hide.
		View view = ((Activity) context).getCurrentFocus();
		if (view != null) {
			InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	/**
	 * 2秒内连按两次返回键关闭界面，第一次只提示；其他按键和抬起不处理
	 */
	public static void isExit(int keyCode, KeyEvent event, Context context) {
		// Only back key-downs count; a back key-up or any other key leaves mExitTime untouched.
		if (keyCode != KeyEvent.KEYCODE_BACK || event.getAction() != KeyEvent.ACTION_DOWN) {
			return;
		}
		long now = System.currentTimeMillis();
		// For example, a first press at 10000 ms and a second at 11500 ms are 1500 apart, which is
		// within 2000, so the screen finishes. A second press at 12500 ms is 2500 apart, so the
		// window restarts with another prompt.
		if (now - mExitTime > EXIT_INTERVAL) {
			mExitTime = now;
			ToastUtil.makeShortText(context, context.getString(R.string.press_again_exit));
		} else {
			// Reset to 0 so that the next press on any screen starts a new pair with a prompt.
			mExitTime = 0;
			((Activity) context).finish();
		}
	}

	public static String getVersionName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			// The app always finds its own package, so this branch only satisfies the checked
			// exception.
			return "";
		}
	}

	public static boolean existSDcard() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	public static void createNewFileFolder(String path) {
		File folder = new File(path);
		if (!folder.exists()) {
			folder.mkdirs();
		}
	}

	public static void createFileDirectory(File file) {
		File folder = file.getParentFile();
		// Only the parent folders are made; whoever writes the file creates it.
		if (folder != null && !folder.exists()) {
			folder.mkdirs();
		}
	}

	/** 把文件作为一个表单项放入上传请求体 */
	public static MultipartBody filesToMultipartBody(File file) {
		// The single form part is named "file", keeps the file's own name and is always typed
		// image/jpeg.
		return new MultipartBody.Builder()
				.setType(MultipartBody.FORM)
				.addFormDataPart("file", file.getName(),
						RequestBody.create(MediaType.parse("image/jpeg"), file))
				.build();
	}
}
