/*
 * Country picker screen built in code: a search field, a tip shown when nothing matches and a
 * list, placed under the title bar through setAbContentView. Each text change trims and lowercases
 * the query, and filter rebuilds shownItems from allItems, the same list the adapter wraps, then
 * refreshes the adapter and the tip. A tapped row is passed to onItemClick as the CountryItemBean
 * at that position in shownItems.
 */
package com.dalnotra.activity.country;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dalnotra.activity.FinalActivity;
import com.dalnotra.util.AbPinYinUtil;
import com.dalnotra.util.AbViewUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择国家或地区：搜索框 + 列表，点击回调onItemClick(CountryItemBean)
 */
public abstract class AbCountryActivity extends FinalActivity {
	private List<CountryItemBean> allItems = new ArrayList<CountryItemBean>();
	/**
	 * Final because the adapter holds this exact list; filter must change it in place rather than
	 * replace it.
	 */
	private final List<CountryItemBean> shownItems = new ArrayList<CountryItemBean>();
	private ArrayAdapter<CountryItemBean> adapter;
	private TextView emptyView;

	/** 点击了列表项，item为CountryItemBean */
	public abstract void onItemClick(Object item);

	/** 设置列表数据（在onCreate之前调用） */
	public void setListViewData(List<CountryItemBean> items) {
		// Null becomes an empty list. The list is only read by filter, so data set after onCreate
		// appears at the next text change.
		allItems = items == null ? new ArrayList<CountryItemBean>() : items;
	}

	/** 没有匹配结果时的提示 */
	public void setEmptyTips(String tips) {
		// emptyView is created in onCreate, so this must be called after super.onCreate.
		emptyView.setText(tips);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		int pad = AbViewUtil.dip2px(this, 12);
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);

		EditText search = new EditText(this);
		search.setSingleLine(true);
		search.setHint("搜索");
		layout.addView(search, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		emptyView = new TextView(this);
		emptyView.setGravity(Gravity.CENTER);
		emptyView.setPadding(pad, pad, pad, pad);
		emptyView.setVisibility(View.GONE);
		layout.addView(emptyView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		ListView listView = new ListView(this);
		adapter = new ArrayAdapter<CountryItemBean>(this, android.R.layout.simple_list_item_1, shownItems) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				TextView tv = (TextView) super.getView(position, convertView, parent);
				CountryItemBean item = getItem(position);
				// Each row reads as name1, two spaces, then a plus sign and the code, so code 86
				// shows as +86 after the name.
				tv.setText(item.getName1() + "  +" + item.getCode());
				return tv;
			}
		};
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position indexes shownItems directly because the adapter is backed by that
				// list.
				AbCountryActivity.this.onItemClick(shownItems.get(position));
			}
		});
		layout.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));

		search.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				filter(s.toString().trim().toLowerCase());
			}
		});
		setAbContentView(layout);
		// An empty key matches every item, so the full list shows before any typing.
		filter("");
	}

	/** 按名称、英文名、拼音首字母或区号过滤 */
	private void filter(String key) {
		shownItems.clear();
		for (CountryItemBean item : allItems) {
			// Matching is by substring on the lowercased name1, name2 and code, or on the first
			// letters of name1 from AbPinYinUtil; key 8 matches both code 86 and code 886.
			if (key.length() == 0 || contains(item.getName1(), key) || contains(item.getName2(), key)
					|| contains(item.getCode(), key)
					|| (item.getName1() != null && AbPinYinUtil.getFirstLetter(item.getName1()).contains(key))) {
				shownItems.add(item);
			}
		}
		adapter.notifyDataSetChanged();
		emptyView.setVisibility(shownItems.isEmpty() ? View.VISIBLE : View.GONE);
	}

	private static boolean contains(String text, String key) {
		// A null field never matches.
		return text != null && text.toLowerCase().contains(key);
	}
}
