/*
 * Singleton WeChat manager that supplies its app id and secret constants to WechatBaseManager.
 */
package com.fendatro.tourist.wxapi;

import com.fendatro.base.wechat.WechatBaseManager;

public class WechatManager extends WechatBaseManager
{
    public static final String APP_ID = "YOUR_WECHAT_APP_ID";
    public static final String APP_SECRET="YOUR_WECHAT_APP_SECRET";
    /**
     * Private, so instances come only from getInstance.
     */
    private WechatManager(){}
    
    public static WechatManager getInstance(){
        // mInstance is inherited; it is created on the first call and reused afterwards.
        if(mInstance==null){
            mInstance = new WechatManager();
        }
        return (WechatManager)mInstance;
    }
    
    @Override
    public String getAppId()
    {
        return APP_ID;
    }

    @Override
    public String getAppSecret()
    {
        return APP_SECRET;
    }

}
