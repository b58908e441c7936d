// Stand-in for the Alibaba OpenIM voice message body.
package com.alibaba.mobileim.conversation;

public class YWAudioMessageBody extends YWMessageBody {

	/** 秒 */
	private final int playTime;

	YWAudioMessageBody(String path, int playTime) {
		super(path);
		this.playTime = playTime;
	}

	public int getPlayTime() {
		return playTime;
	}
}
