/*
 * Euclidean distance between two points; for example, (0,0) and (3,4) gives 5.
 */
package com.dalnotra.util;

/**
 * 数学工具类
 */
public class MathUtils {

	/** 两点间距离 */
	public static double distance(float x1, float y1, float x2, float y2) {
		return Math.hypot(x2 - x1, y2 - y1);
	}
}
