// Stand-in for the Alibaba OpenIM message.
package com.alibaba.mobileim.conversation;

import java.util.concurrent.atomic.AtomicLong;

public class YWMessage {

	public enum SendState {
		init, sending, sended, failed
	}

	private static final AtomicLong lastId = new AtomicLong(System.currentTimeMillis());

	private final long msgId = lastId.incrementAndGet();
	/** 0 文本 1 图片 2 语音 */
	private final int subType;
	private final YWMessageBody body;
	String authorUserId;
	long time = System.currentTimeMillis();
	SendState hasSend = SendState.init;

	YWMessage(int subType, YWMessageBody body) {
		this.subType = subType;
		this.body = body;
	}

	public long getMsgId() {
		return msgId;
	}

	public int getSubType() {
		return subType;
	}

	public YWMessageBody getMessageBody() {
		return body;
	}

	public String getAuthorUserId() {
		return authorUserId;
	}

	public long getTimeInMillisecond() {
		return time;
	}

	public SendState getHasSend() {
		return hasSend;
	}
}
