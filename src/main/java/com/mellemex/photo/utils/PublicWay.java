/*
 * App-wide static state: a shared, mutable list of activities and a number preset to three.
 */
package com.mellemex.photo.utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 工具类
 */
public class PublicWay {
	/**
	 * Activity界面列表
	 */
	public static List<Activity> activityList = new ArrayList<Activity>();
	public static int num = 3;

}
