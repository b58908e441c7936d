// Stand-in for the Alibaba OpenIM customer-service contact.
package com.alibaba.mobileim.conversation;

import com.alibaba.mobileim.YWChannel;
import com.alibaba.mobileim.contact.IYWContact;

public class EServiceContact implements IYWContact {

	private final String userId;

	public EServiceContact(String userId) {
		this.userId = userId;
	}

	public EServiceContact(String userId, int groupId) {
		this.userId = userId;
	}

	public String getUserId() {
		return userId;
	}

	public String getAppKey() {
		return YWChannel.getTargetAppKey();
	}

	public String getAvatarPath() {
		return "";
	}

	public String getShowName() {
		return userId;
	}
}
