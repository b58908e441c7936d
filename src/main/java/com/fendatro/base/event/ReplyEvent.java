/*
 * Event carrying the id of a comment that got a reply and the reply text; both are set once in the
 * constructor.
 */
package com.fendatro.base.event;

/**
 * EventBus事件：评论被回复
 */
public class ReplyEvent {
	private String rm_id;
	private String replyContent;

	public ReplyEvent(String rm_id, String replyContent) {
		this.rm_id = rm_id;
		this.replyContent = replyContent;
	}

	public String getRm_id() {
		return rm_id;
	}

	public String getReplyContent() {
		return replyContent;
	}
}
