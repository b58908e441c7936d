/*
 * Comment list response that also carries the total count, the average score and the number of
 * comments at each star level from 1 to 5.
 */
package com.fendatro.base.bean;

import java.util.List;

/**
 * 评论列表
 */
public class CommentListBean extends BaseObjectBean {
	private static final long serialVersionUID = -3487543523079845431L;

	private List<CommentListItemBean> result;
	private int count; // 总数
	/**
	 * The average is a string, so it must be parsed before any arithmetic.
	 */
	private String allsc; // 平均分
	private int score1; // 1星数
	private int score2; // 2星数
	private int score3; // 3星数
	private int score4; // 4星数
	private int score5; // 5星数

	public List<CommentListItemBean> getResult() {
		return result;
	}

	public int getCount() {
		return count;
	}

	public String getAllsc() {
		return allsc;
	}

	public int getScore1() {
		return score1;
	}

	public int getScore2() {
		return score2;
	}

	public int getScore3() {
		return score3;
	}

	public int getScore4() {
		return score4;
	}

	public int getScore5() {
		return score5;
	}
}
