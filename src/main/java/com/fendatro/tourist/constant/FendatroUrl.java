/*
 * Holds the relative service paths the tourist app adds to those inherited from FendatroBaseUrl,
 * covering discovery, trips, comments, orders and payment. The fields are static but not final, so
 * any code can reassign them at runtime.
 */
package com.fendatro.tourist.constant;

import com.fendatro.base.contants.FendatroBaseUrl;

public class FendatroUrl extends FendatroBaseUrl {

    //发现地区图标
    public static String URL_DISCOVERY_AREA_IMG = "/static/finds/";

    /**
     * Static image folder for area top pictures in the guide list. It ends in a slash so that a
     * file name can follow.
     */
    public static String URL_GUIDE_LIST_AREAS_TOP_PIC = "/static/areas/";

    /**
     * Guide service list path, also slash-terminated so that a segment can be appended.
     */
    public static String URL_DISCOVERY_GUIDE_LIST = "/service/getList/";

    //发现导游详情
    public static String URL_DISCOVERY_GUIDE_SERVICE_DETAIL = "/service/getInfo/id/";

    //用户旅途
    public static String URL_USER_TRIP_GET_USER_TRIP_LIST = "/trip/getTripByUser";

    //游客点评-评论服务
    public static String URL_COMMENT_REMARK_SERVICE = "/comment/userAddComment";

    //游客甩单-获取甩单列表
    public static String URL_ORDER_GET_USER_ORDER_LIST = "/order/userGetOrder";

    //游客甩单-新建甩单-详情信息
    public static String URL_GET_CREATE_ORDER = "/order/placeOrder";

    //支付方式选择
    public static String URL_PAYMENT_ORDER_PAY = "/payment/wapPay/";

    //获取订单概要
    public static String URL_GET_ORDER_SUMMARY = "/order/getSummary/id/";

    //下单-新建订单
    public static String URL_ORDER_CREATE = "/order/createOrder";

    //下单-移除订单详情中某一条信息
    public static String URL_ORDER_REMOVE_ORDER_ITEM = "/order/removeOrderItem";

    //下单-完成订单
    public static String URL_COMMIT_ORDER = "/order/commitOrder";

}
