/*
 * One CMS content entry, holding an id, a title and a list of named field values. It extends the
 * response base class even though it appears as a list item.
 */
package com.fendatro.base.bean;

import java.util.List;

/**
 * CMS内容
 */
public class ContentDetailBean extends BaseObjectBean {
	private static final long serialVersionUID = 2889186139856569347L;

	private String ct_id; // 内容ID
	private String ct_title; // 标题
	private List<ContentDetailItemBean> file_content; // 字段列表

	public String getCt_id() {
		return ct_id;
	}

	public String getCt_title() {
		return ct_title;
	}

	public List<ContentDetailItemBean> getFile_content() {
		return file_content;
	}
}
