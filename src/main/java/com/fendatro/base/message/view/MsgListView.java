/*
 * An XListView that remembers the first header view ever added and returns it from getHeadView.
 * Later headers are still added to the list but are not kept.
 */
package com.fendatro.base.message.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.dalnotra.view.listview.xlistview.XListView;

/**
 * 聊天消息列表
 */
public class MsgListView extends XListView {
	/** 下拉刷新头：XListView添加的第一个header */
	private View headView;

	public MsgListView(Context context) {
		super(context);
	}

	public MsgListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void addHeaderView(View v, Object data, boolean isSelectable) {
		// XListView在构造方法中添加下拉头，此时本类的字段尚未初始化，故headView不能有初始值
		if (headView == null) {
			headView = v;
		}
		super.addHeaderView(v, data, isSelectable);
	}

	/** 下拉刷新头 */
	public View getHeadView() {
		// Null until the first header has been added.
		return headView;
	}
}
