/*
 * Shows the chat history with one user and lets a search box narrow it to text messages containing
 * a keyword. loadXml builds the layout, initData loads the local records, and initView makes one
 * adapter over the full list and one over the search results. setViewData attaches the
 * full-history adapter and the search watcher. When the local table returned nothing, it also
 * fetches the records from the server into that same list. search swaps the list between the two
 * adapters.
 */
package com.fendatro.base.message.history;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.fendatro.base.FendatroBaseActivity;
import com.fendatro.base.FendatroBaseApp;
import com.fendatro.base.bean.ChatListItemBean;
import com.fendatro.base.contants.FendatroBaseUrl;
import com.fendatro.base.message.history.adapter.MessageHistoryAdapter;
import com.fendatro.base.message.history.adapter.MessageHistorySearchAdapter;
import com.fendatro.base.net.FendatroBaseParams;
import com.fendatro.base.net.FendatroHttpResponseHandler;
import com.fendatro.base.net.HttpManager;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 旧版聊天记录：与某个用户（Intent参数"user_id"）的历史消息，可按文字搜索；本地旧表没有时从服务器取
 */
public class OldMessageHistoryActivity extends FendatroBaseActivity {
	private String userId;
	/**
	 * Filled in initData and handed to historyAdapter. Server results are appended to this same
	 * list, and the adapter is then notified.
	 */
	private List<ChatListItemBean> datas = null;
	/**
	 * Cleared and refilled on each search instead of being replaced, after which the search
	 * adapter is set or refreshed.
	 */
	private List<ChatListItemBean> searchDatas = new ArrayList<ChatListItemBean>();

	private EditText searchEditText;
	private ListView listView;
	private MessageHistoryAdapter historyAdapter;
	private MessageHistorySearchAdapter searchAdapter;

	@Override
	public void loadXml() {
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		searchEditText = new EditText(this);
		searchEditText.setHint("搜索聊天记录");
		searchEditText.setSingleLine(true);
		layout.addView(searchEditText, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		listView = new ListView(this);
		// Height 0 with weight 1 gives the list all the height below the search box.
		layout.addView(listView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
		setAbContentView(layout);
		initTitle("聊天记录");
	}

	@Override
	public void initData(Bundle savedInstanceState) {
		userId = getIntent().getStringExtra("user_id");
		datas = FendatroBaseApp.getInstance().getDb_ChatMsg().getChatList(FendatroBaseApp.getUserLoginId(), userId);
	}

	@Override
	public void initView() {
		historyAdapter = new MessageHistoryAdapter(this, datas, userId);
		searchAdapter = new MessageHistorySearchAdapter(this, searchDatas, userId);
	}

	@Override
	public void setViewData() {
		listView.setAdapter(historyAdapter);
		searchEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Trimmed, so a box holding only spaces shows the full history again.
				search(s.toString().trim());
			}
		});
		// Only an empty local result triggers the server fetch.
		if (datas.isEmpty()) {
			getContentList();
		}
	}

	private void getContentList() {
		HttpManager.post(this, FendatroBaseUrl.getFullUrl(FendatroBaseUrl.URL_CHAT_GET_CONTENT_LIST),
				FendatroBaseParams.getChatContentListParams(userId), new FendatroHttpResponseHandler(this) {
					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
						super.onSuccess(statusCode, headers, responseBody);
						try {
							// Expects a JSON object whose "result" array holds one record per
							// element. Each element is passed as text to
							// ChatListItemBean.parseJSon.
							JSONArray array = new JSONObject(new String(responseBody, "UTF-8")).getJSONArray("result");
							for (int i = 0; i < array.length(); i++) {
								datas.add(ChatListItemBean.parseJSon(array.getString(i)));
							}
						} catch (Exception e) {
							// A bad body or record ends the loop. Records parsed before it stay in
							// the list and are still shown.
							e.printStackTrace();
						}
						// Runs whether or not parsing succeeded.
						historyAdapter.notifyDataSetChanged();
					}
				});
	}

	/**
	 * 按关键字搜索文字消息，关键字为空时显示全部记录
	 */
	private void search(String keyword) {
		if (keyword.length() == 0) {
			// Restores the full history without clearing the last search results.
			listView.setAdapter(historyAdapter);
			return;
		}
		searchDatas.clear();
		for (ChatListItemBean item : datas) {
			// 1 为文字消息
			if (item.getChat_type() == 1 && item.getChat_content() != null && item.getChat_content().contains(keyword)) {
				searchDatas.add(item);
			}
		}
		// Setting the adapter already redraws the list. notifyDataSetChanged is only needed when
		// the search adapter is already showing.
		if (listView.getAdapter() != searchAdapter) {
			listView.setAdapter(searchAdapter);
		} else {
			searchAdapter.notifyDataSetChanged();
		}
	}
}
