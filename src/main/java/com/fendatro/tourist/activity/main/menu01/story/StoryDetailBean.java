/*
 * Response bean for one story's detail, whose result list holds the content items in display
 * order; only a getter is exposed.
 */
package com.fendatro.tourist.activity.main.menu01.story;

import com.fendatro.base.bean.BaseObjectBean;

import java.util.List;

/**
 * 游记详情：按顺序排列的内容项
 */
public class StoryDetailBean extends BaseObjectBean {

	private static final long serialVersionUID = 7052896371384516269L;

	private List<StoryDetailItemBean> result;

	public List<StoryDetailItemBean> getResult() {
		return result;
	}
}
