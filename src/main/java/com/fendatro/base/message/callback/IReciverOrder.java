package com.fendatro.base.message.callback;

/**
 * 收到订单通知的回调
 */
public interface IReciverOrder {
}
