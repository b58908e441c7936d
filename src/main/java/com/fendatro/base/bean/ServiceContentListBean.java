/*
 * Guide self-introduction reply: a total count and the list of content pieces. count is its own
 * field, not derived from the list size.
 */
package com.fendatro.base.bean;

import java.util.List;

/**
 * 导游自我介绍内容
 */
public class ServiceContentListBean extends BaseObjectBean {
	private static final long serialVersionUID = -1080916389200207905L;

	private int count; // 总数
	private List<ServiceContentListItemBean> result;

	public int getCount() {
		return count;
	}

	public List<ServiceContentListItemBean> getResult() {
		return result;
	}
}
