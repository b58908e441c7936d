/*
 * String checks and formatting: blank tests, readable file sizes, email and mobile number
 * patterns, and joining arrays.
 */
package com.dalnotra.util;

import java.text.DecimalFormat;
import java.util.regex.Pattern;

/**
 * 字符串工具类
 */
public class AbStrUtil {

	/** null或""返回true */
	public static boolean isEmpty(String str) {
		// Whitespace-only strings also count as empty.
		return str == null || str.trim().length() == 0;
	}

	/** null转为"" */
	public static String stringNotNull(String str) {
		return str == null ? "" : str;
	}

	/** 文件大小描述，如 1.25M */
	public static String getSizeDescFormat(long size) {
		DecimalFormat df = new DecimalFormat("0.##");
		// Uses binary units. For example, 1536 gives 1.5K and 1310720 gives 1.25M, and the 0.##
		// pattern drops trailing zeros.
		if (size < 1024) {
			return size + "B";
		} else if (size < 1024 * 1024) {
			return df.format(size / 1024.0) + "K";
		} else if (size < 1024L * 1024 * 1024) {
			return df.format(size / (1024.0 * 1024)) + "M";
		}
		return df.format(size / (1024.0 * 1024 * 1024)) + "G";
	}

	public static boolean isEmail(String str) {
		// The input is trimmed before matching, and the domain needs at least one dot.
		return !isEmpty(str) && Pattern.matches("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$", str.trim());
	}

	/** 是否为中国大陆手机号 */
	public static boolean isInnerMobileNo(String str) {
		// Eleven digits: a 1, then a digit from 3 to 9, then nine more digits.
		return !isEmpty(str) && Pattern.matches("^1[3-9]\\d{9}$", str.trim());
	}

	/** 用分隔符连接数组，如 "a,b,c" */
	public static String jointStrArray(String[] arr, String sep) {
		StringBuilder sb = new StringBuilder();
		// A null array gives an empty string.
		if (arr != null) {
			for (int i = 0; i < arr.length; i++) {
				if (i > 0)
					sb.append(sep);
				sb.append(arr[i]);
			}
		}
		return sb.toString();
	}
}
