/*
 * CMS column response that holds its content entries. toString and fromString convert it to and
 * from JSON with Gson.
 */
package com.fendatro.base.bean;

import java.util.List;
import com.dalnotra.util.AbStrUtil;
import com.google.gson.Gson;

/**
 * CMS栏目（内容列表）
 */
public class ContentColumnBean extends BaseObjectBean {
	private static final long serialVersionUID = -599592666615833647L;

	private List<ContentDetailBean> result;

	public List<ContentDetailBean> getResult() {
		return result;
	}

	@Override
	public String toString() {
		return new Gson().toJson(this);
	}

	public static ContentColumnBean fromString(String json) {
		// Input that AbStrUtil.isEmpty accepts gives null and is not parsed.
		return AbStrUtil.isEmpty(json) ? null : new Gson().fromJson(json, ContentColumnBean.class);
	}
}
