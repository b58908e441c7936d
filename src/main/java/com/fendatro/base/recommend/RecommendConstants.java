/*
 * Recommendation type codes (pt_class) and their display names.
 */
package com.fendatro.base.recommend;

/**
 * 推荐类型（pt_class）
 */
public class RecommendConstants {
	public static final int RECOMMEND_CLASS_FOOD = 1; // 美食
	public static final int RECOMMEND_CLASS_SCENERY = 2; // 景点
	public static final int RECOMMEND_CLASS_SHOPPING = 3; // 购物
	public static final int RECOMMEND_CLASS_HOTEL = 4; // 住宿
	public static final int RECOMMEND_CLASS_FUN = 5; // 娱乐

	private static final String[] RECOMMEND_TYPES = {"美食", "景点", "购物", "住宿", "娱乐"};

	public static String getRecommendTypeByClass(int ptClass) {
		// The array is indexed by code minus 1, so its order must match the constants. For
		// example, 3 gives index 2, which is "购物". A value of 0, 6 or a negative number gives
		// "其他".
		return ptClass >= 1 && ptClass <= RECOMMEND_TYPES.length ? RECOMMEND_TYPES[ptClass - 1] : "其他";
	}
}
