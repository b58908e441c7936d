/*
 * Response bean for the story list. count is the total given by the server, kept apart from
 * result, which holds the items returned.
 */
package com.fendatro.tourist.activity.main.menu01.story;

import com.fendatro.base.bean.BaseObjectBean;

import java.util.List;

/**
 * 游记列表
 */
public class StoryListBean extends BaseObjectBean {

	private static final long serialVersionUID = -2638473950193870512L;

	private int count;// 总数
	private List<StoryListItemBean> result;

	public int getCount() {
		return count;
	}

	public List<StoryListItemBean> getResult() {
		return result;
	}
}
