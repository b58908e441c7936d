// Stand-in for the Alibaba OpenIM picture message body.
package com.alibaba.mobileim.conversation;

public class YWImageMessageBody extends YWMessageBody {

	private final String oriContent;
	private final int width;
	private final int height;

	YWImageMessageBody(String oriContent, String content, int width, int height) {
		super(content);
		this.oriContent = oriContent;
		this.width = width;
		this.height = height;
	}

	public String getOriContent() {
		return oriContent;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}
}
