/*
 * Response for an album's photos, holding the list in result and a total count, both exposed only
 * through getters.
 */
package com.fendatro.base.bean;

import java.util.List;

/**
 * 相册照片列表
 */
public class GuidePhotoListBean extends BaseObjectBean {
	private static final long serialVersionUID = 4422928332410673307L;

	private int count; // 总数
	private List<GuidePhotoItemBean> result;

	public int getCount() {
		return count;
	}

	public List<GuidePhotoItemBean> getResult() {
		return result;
	}
}
