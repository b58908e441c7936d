// Stand-in for the Alibaba OpenIM group conversation body; the in-process IM makes none.
package com.alibaba.mobileim.conversation;

import com.alibaba.mobileim.gingko.model.tribe.YWTribe;

public class YWTribeConversationBody {

	private final YWTribe tribe;

	YWTribeConversationBody(YWTribe tribe) {
		this.tribe = tribe;
	}

	public YWTribe getTribe() {
		return tribe;
	}
}
