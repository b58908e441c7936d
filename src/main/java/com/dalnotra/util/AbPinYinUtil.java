/*
 * Builds a string of first letters from Chinese text by transliterating one character at a time
 * with ICU.
 */
package com.dalnotra.util;

import android.icu.text.Transliterator;

/**
 * 拼音工具类
 */
public class AbPinYinUtil {
	private static Transliterator transliterator;

	/** 每个汉字的拼音首字母（小写），如 北京 得 "bj"，其他字符保留 */
	public static synchronized String getFirstLetter(String chinese) {
		if (transliterator == null) {
			// The Transliterator is created once on first use. The method is synchronized because
			// every call shares this one instance.
			transliterator = Transliterator.getInstance("Han-Latin; Latin-ASCII; Lower");
		}
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < chinese.length(); i++) {
			String c = String.valueOf(chinese.charAt(i));
			String py = transliterator.transliterate(c).trim();
			// A character that transliterates to nothing keeps itself.
			sb.append(py.length() > 0 ? py.charAt(0) : c.charAt(0));
		}
		return sb.toString();
	}
}
