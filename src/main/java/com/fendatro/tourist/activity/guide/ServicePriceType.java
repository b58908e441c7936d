/*
 * Holds three string codes, "0", "1" and "2", for service price types.
 */
package com.fendatro.tourist.activity.guide;

public class ServicePriceType {
    /**
     * 步行和长途都打开
     */
    public static final String PRICE_ALL_OPEN="0";
    /**
     * 步行
     */
    public static final String PRICE_WALK_CLOSE="1";
    /**
     * 长途
     */
    public static final String PRICE_CAR_CLOSE="2";
}
