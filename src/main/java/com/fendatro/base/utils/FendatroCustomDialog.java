/*
 * Extends FinalCustomDialog so that each setter returns this class. Calls can then be chained into
 * the list methods added here. Each override only delegates to the base setter and returns this.
 */
package com.fendatro.base.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.dalnotra.dialog.FinalCustomDialog;

/**
 * 项目通用对话框：在FinalCustomDialog的基础上，链式设置方法返回FendatroCustomDialog，并增加列表选项
 */
public class FendatroCustomDialog extends FinalCustomDialog {

	public FendatroCustomDialog(Context context) {
		super(context);
	}

	@Override
	public FendatroCustomDialog setTitleText(String title) {
		super.setTitleText(title);
		return this;
	}

	@Override
	public FendatroCustomDialog setMessageText(String message) {
		super.setMessageText(message);
		return this;
	}

	@Override
	public FendatroCustomDialog setPositiveButton(String text, DialogInterface.OnClickListener listener) {
		super.setPositiveButton(text, listener);
		return this;
	}

	@Override
	public FendatroCustomDialog setNegativeButton(String text, DialogInterface.OnClickListener listener) {
		super.setNegativeButton(text, listener);
		return this;
	}

	@Override
	public FendatroCustomDialog setCustomContent(View contentView) {
		super.setCustomContent(contentView);
		return this;
	}

	/**
	 * 设置选项列表，点击后由listener处理（是否关闭对话框由listener决定）
	 */
	public FendatroCustomDialog setItems(String[] items, AdapterView.OnItemClickListener listener) {
		// mContext comes from the base dialog. Each item uses the platform's one-line list row.
		ListView listView = new ListView(mContext);
		listView.setAdapter(new ArrayAdapter<String>(mContext, android.R.layout.simple_list_item_1, items));
		listView.setOnItemClickListener(listener);
		// The list goes in through setCustomContent, so it takes the content slot like any other
		// custom view.
		return setCustomContent(listView);
	}

	/**
	 * 设置单选选项列表（如长按菜单）
	 */
	public FendatroCustomDialog setSingleItems(String[] items, AdapterView.OnItemClickListener listener) {
		// Delegates to setItems, so both methods build the same list.
		return setItems(items, listener);
	}
}
