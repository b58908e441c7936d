/*
 * Parsed page of recommendations. It holds the total count and the items of one page.
 */
package com.fendatro.base.recommend;

import java.util.List;
import com.fendatro.base.bean.BaseObjectBean;

/**
 * 导游推荐列表
 */
public class RecommendListBean extends BaseObjectBean {
	private static final long serialVersionUID = 4179691277616207819L;

	/**
	 * The total on the server, not the page size. The list fragment compares it with the rows
	 * loaded to decide whether loading more is allowed.
	 */
	private int count; // 总数
	/**
	 * Can be null when the page has no items.
	 */
	private List<RecommendListItem> result;

	public int getCount() {
		return count;
	}

	public List<RecommendListItem> getResult() {
		return result;
	}
}
