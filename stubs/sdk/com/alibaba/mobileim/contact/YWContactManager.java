// Stand-in for the Alibaba OpenIM contact manager of one core.
package com.alibaba.mobileim.contact;

public class YWContactManager {

	private final String appKey;

	public YWContactManager(String appKey) {
		this.appKey = appKey;
	}

	public IYWContact getWXIMContact(String userId) {
		return YWContactFactory.createAPPContact(userId, appKey);
	}
}
