/*
 * Null-tolerant checks for empty strings, empty lists and mainland mobile numbers.
 */
package com.mellemex.utils;

import java.util.List;
import java.util.regex.Pattern;

public class StringHelper {
	/** 大陆手机号码：1开头，第二位3-9，共11位数字 */
	private static final Pattern MOBILE_NUMBER = Pattern.compile("1[3-9]\\d{9}");

	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}

	public static boolean isMobileNumber(String str) {
		// matches requires the whole string to fit, so "13800138000 " with a trailing space fails.
		return str != null && MOBILE_NUMBER.matcher(str).matches();
	}

	public static boolean isListEmpty(List<?> list) {
		return list == null || list.isEmpty();
	}
}
