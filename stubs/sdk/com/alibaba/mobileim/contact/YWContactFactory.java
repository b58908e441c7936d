// Stand-in for the Alibaba OpenIM contact factory.
package com.alibaba.mobileim.contact;

public class YWContactFactory {

	public static IYWContact createAPPContact(final String userId, final String appKey) {
		return new IYWContact() {
			public String getUserId() {
				return userId;
			}

			public String getAppKey() {
				return appKey;
			}

			public String getAvatarPath() {
				return "";
			}

			public String getShowName() {
				return userId;
			}
		};
	}
}
