// Stand-in for the old WeChat SDK request base.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {

	public String transaction;
	public String openId;
}
