/*
 * Pads an int to at least two digits; longer numbers stay whole, so 123 stays 123.
 */
package com.dalnotra.util;

/**
 * 数学工具类
 */
public class AbMathUtil {

	/** 两位整数，如 5 转为 "05" */
	public static String formatIntegerTwoPlaces(int value) {
		return String.format("%02d", value);
	}
}
