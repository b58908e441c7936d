/*
 * Conversation list response whose result entries are read through getMessageList, alongside the
 * total count.
 */
package com.fendatro.base.bean;

import java.util.List;

/**
 * 会话列表
 */
public class MessageListBean extends BaseObjectBean {
	private static final long serialVersionUID = -1762926948852004790L;

	private int count; // 总数
	private List<MessageListItemBean> result;

	public int getCount() {
		return count;
	}

	public List<MessageListItemBean> getMessageList() {
		return result;
	}
}
