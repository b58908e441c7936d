/*
 * Integer codes for incoming message categories, each chained from ORDER_NEW: the order and remark
 * codes run 1 through 5, and SYSTEM is ORDER_REMARK_REQ + 4, which is 9.
 */
package com.fendatro.base.message.client;

public class MessageReceiverType {
    /**
     * 新订单
     */
    public final static int ORDER_NEW = 1;
    /**
     * 订单变化
     */
    public final static int ORDER_CHANGE = ORDER_NEW + 1;
    /**
     * 订单付款状态改变
     */
    public final static int ORDER_PAYMENT = ORDER_CHANGE + 1;
    /**
     * 新评论消息
     */
    public final static int REMARK_NEW = ORDER_PAYMENT + 1;
    /**
     * 评论请求消息
     */
    public final static int ORDER_REMARK_REQ = REMARK_NEW + 1;

    /**
     * 系统消息
     */
    public final static int SYSTEM = ORDER_REMARK_REQ + 4;
}
