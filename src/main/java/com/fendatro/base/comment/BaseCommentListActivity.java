package com.fendatro.base.comment;

import com.fendatro.base.FendatroBaseActivity;
import com.fendatro.base.bean.CommentListItemBean;

/**
 * 承载评论列表的界面基类，列表中点击回复时由界面跳转到回复
 */
public abstract class BaseCommentListActivity extends FendatroBaseActivity {

	/**
	 * 跳转到回复评论
	 */
	public abstract void turnToReplyUserActivity(CommentListItemBean item);
}
