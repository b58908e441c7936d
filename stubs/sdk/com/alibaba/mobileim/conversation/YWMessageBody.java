// Stand-in for the Alibaba OpenIM message body (text content).
package com.alibaba.mobileim.conversation;

public class YWMessageBody {

	private final String content;

	YWMessageBody(String content) {
		this.content = content;
	}

	public String getContent() {
		return content;
	}
}
