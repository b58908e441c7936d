package com.fendatro.tourist.wxapi;

import com.fendatro.base.wechat.WXBaseEntryActivity;

/**
 * 微信登录、分享的回调界面（微信SDK按 包名.wxapi.WXEntryActivity 打开）
 */
public class WXEntryActivity extends WXBaseEntryActivity {
}
