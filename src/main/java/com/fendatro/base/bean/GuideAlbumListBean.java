/*
 * Response wrapper for a guide's albums, whose getter is named getResults while the field is
 * result.
 */
package com.fendatro.base.bean;

import java.util.List;

/**
 * 导游相册列表
 */
public class GuideAlbumListBean extends BaseObjectBean {
	private static final long serialVersionUID = -2849244840419018785L;

	private List<GuideAlbumItemBean> result;

	public List<GuideAlbumItemBean> getResults() {
		return result;
	}
}
