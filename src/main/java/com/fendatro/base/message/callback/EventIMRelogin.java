package com.fendatro.base.message.callback;

/**
 * EventBus事件：IM需要重新登录
 */
public class EventIMRelogin {
}
