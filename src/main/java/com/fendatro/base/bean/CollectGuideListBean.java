/*
 * Response wrapper whose result field holds the collected guide records, exposed only through a
 * getter.
 */
package com.fendatro.base.bean;

import java.util.List;

/**
 * 收藏导游列表
 */
public class CollectGuideListBean extends BaseObjectBean {
	private static final long serialVersionUID = -3136619169293594294L;

	private List<CollectGuideListItemBean> result;

	public List<CollectGuideListItemBean> getResult() {
		return result;
	}
}
