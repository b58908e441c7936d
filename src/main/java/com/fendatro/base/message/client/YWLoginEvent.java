/*
 * Maps the three login events to the fixed integer codes 0, 1 and 2 and back.
 */
package com.fendatro.base.message.client;

import com.alibaba.mobileim.channel.exception.WXRuntimeException;

public enum YWLoginEvent {

    /**
     * 手动登录
     */
    manualLogin(0),

    /**
     * 自动登录
     */
    autoLogin(1),

    /**
     * 登出
     */
    loginOut(2);


    private final int state;

    private YWLoginEvent(int state) {
        this.state = state;
    }

    /**
     * Reverse of getValue: for example valueOf(1) returns autoLogin, while any code outside 0 to 2
     * throws WXRuntimeException instead of returning null.
     */
    public static YWLoginEvent valueOf(int state) {
        YWLoginEvent ret;
        switch (state) {
            case 0:
                ret = manualLogin;
                break;

            case 1:
                ret = autoLogin;
                break;

            case 2:
                ret = loginOut;
                break;

            default:
                throw new WXRuntimeException("bad YWLoginEvent state:" + state);
        }
        return ret;
    }


    public int getValue() {
        return state;
    }
}
