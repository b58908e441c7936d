/*
 * A single callback that receives the new comment's id and text.
 */
package com.fendatro.base.message.callback;

/**
 * 收到新评论的回调
 */
public interface IReciverComment {
	void onNewComment(String rm_id, String rm_content);
}
