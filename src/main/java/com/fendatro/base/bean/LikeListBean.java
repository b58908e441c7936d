/*
 * Response for the users who gave likes, holding them in result along with a total count.
 */
package com.fendatro.base.bean;

import java.util.List;

/**
 * 点赞列表
 */
public class LikeListBean extends BaseObjectBean {
	private static final long serialVersionUID = -3945437744273336797L;

	private int count; // 总数
	private List<LikeListItemBean> result;

	public int getCount() {
		return count;
	}

	public List<LikeListItemBean> getResult() {
		return result;
	}
}
