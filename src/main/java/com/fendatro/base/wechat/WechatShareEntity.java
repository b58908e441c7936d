/*
 * Immutable holder of the title, description and thumbnail bitmap for one WeChat share.
 */
package com.fendatro.base.wechat;

import android.graphics.Bitmap;

/**
 * 微信分享内容
 */
public class WechatShareEntity {
	private String title;
	private String description;
	private Bitmap header; // 缩略图

	public WechatShareEntity(String title, String description, Bitmap header) {
		this.title = title;
		this.description = description;
		this.header = header;
	}

	public String getTitle() {
		return title;
	}

	public String getDescription() {
		return description;
	}

	public Bitmap getHeader() {
		return header;
	}
}
