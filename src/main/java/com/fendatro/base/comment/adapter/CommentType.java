package com.fendatro.base.comment.adapter;

/**
 * 评论列表的类型
 */
public enum CommentType {
	/** 对导游的评论 */
	COMMENT_TO_GUIDE,
	/** 导游发出的评论 */
	COMMENT_OF_GUIDE,
	/** 对游客的评论 */
	COMMENT_TO_TOURIST,
	/** 游客发出的评论 */
	COMMENT_OF_TOURIST
}
