/*
 * Guide discovery response that holds a list of guides in result and a count field with the total.
 */
package com.fendatro.base.bean;

import java.util.List;

/**
 * 发现导游列表
 */
public class DiscoverGuideList extends BaseObjectBean {
	private static final long serialVersionUID = -3409262935286824142L;

	private int count; // 总数
	private List<DiscoverGuideListItem> result;

	public int getCount() {
		return count;
	}

	public List<DiscoverGuideListItem> getResult() {
		return result;
	}
}
