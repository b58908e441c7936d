/*
 * Shows a pull-to-refresh list of stories from every area, with an empty area filter and keyword,
 * under a header image that opens the area screen. Pages of 9 are fetched through HttpCacheUtil.
 * Each result appends to mDatas, or replaces it on a refresh, and pull-to-load is enabled only
 * while fewer rows are held than the server's count. After every request the matching indicator
 * stops and the refresh time is saved under TAG and shown. The first load is started by a delayed
 * autoRefresh.
 */
package com.fendatro.tourist.activity.main.menu01.story;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;

import com.dalnotra.bean.NetErrorBean;
import com.dalnotra.fragment.FinalFragment;
import com.dalnotra.listner.OnLoadDataListner;
import com.dalnotra.util.HttpCacheUtil;
import com.dalnotra.util.TimeUtil;
import com.dalnotra.view.listview.xlistview.XListView;
import com.dalnotra.view.util.RefreshViewTool;
import com.loopj.android.http.RequestParams;
import com.fendatro.base.net.FendatroParse;
import com.fendatro.tourist.R;
import com.fendatro.tourist.activity.main.menu01.DiscoverChildFragment;
import com.fendatro.tourist.activity.main.menu01.DiscoverParentFragment;
import com.fendatro.tourist.app.FendatroApp;
import com.fendatro.tourist.constant.FendatroUrl;

import java.util.ArrayList;
import java.util.List;

/**
 * 发现 - 故事.
 * 
 */
public class DiscoverStoryFragment extends DiscoverChildFragment implements
		XListView.IXListViewListener, AdapterView.OnItemClickListener {

	/**
	 * Used as the key under which RefreshViewTool stores and reads this list's last refresh time.
	 */
	private String TAG = DiscoverStoryFragment.class.getSimpleName();

	private XListView lv = null;
	private StoryListAdapter adapter = null;
	private List<StoryListItemBean> mDatas = new ArrayList<StoryListItemBean>();

	/**
	 * Counts pages loaded with a positive count; the offset is curPage * 9, and onRefresh resets
	 * it to 0.
	 */
	private int curPage = 0;

	public static final DiscoverStoryFragment newInstance() {
		DiscoverStoryFragment fragment = new DiscoverStoryFragment();
		return fragment;
	}

	@Override
	protected int requestLayoutId() {
		return R.layout.fragment_discover_story;
	}

	@Override
	protected void initView(View rootView) {
		lv = (XListView) findView(R.id.fragment_discover_story_lv);
		lv.setPullRefreshEnable(true);
		// Load-more stays off until a response shows that the server holds more rows than are
		// loaded.
		lv.setPullLoadEnable(false);
		lv.setXListViewListener(this);
	}

	@Override
	protected void setViewData(Bundle savedInstanceState) {
		adapter = new StoryListAdapter(getActivity(), mDatas);
		View headView = LayoutInflater.from(getActivity()).inflate(
				R.layout.layout_discover_story_headview, null);
		findView(headView, R.id.fragment_discover_story_head_iv)
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The header image opens the area screen for the story type through the
						// parent fragment's helper.
						trunToAreaActivity(DiscoverParentFragment.TYPE_STORY);
					}
				});
		lv.addHeaderView(headView);

		lv.setRefreshTime(RefreshViewTool.getRefreshTime(getActivity(), TAG));
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(this);

		// Tapping the empty view re-runs the pull-to-refresh path.
		setupEmptyView(lv, getString(R.string.discover_story_empty_tips),
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						lv.autoRefresh();
					}
				});

		// The first load goes through autoRefresh, 300 ms after setup, so it shows the refresh
		// header and reaches onRefresh.
		lv.postDelayed(new Runnable() {
			@Override
			public void run() {
				lv.autoRefresh();
			}
		}, 300L);
	}

	@Override
	public void onRefresh() {
		curPage = 0;
		curLoadDataMode = FinalFragment.LoadMode.Refresh;
		getData();
	}

	@Override
	public void onLoadMore() {
		// The page is not reset here; curPage already points at the next unloaded page.
		curLoadDataMode = FinalFragment.LoadMode.LoadMore;
		getData();
	}

	/**
	 * Clears the rows and the empty view, restores the default pull settings, then refreshes the
	 * same delayed way as the first load.
	 */
	private void resetListViewAndRefresh() {
		adapter.clear();
		emptyView.setVisibility(View.GONE);
		lv.setEmptyView(null);

		lv.setPullRefreshEnable(true);
		lv.setPullLoadEnable(false);

		lv.postDelayed(new Runnable() {
			@Override
			public void run() {
				lv.autoRefresh();
			}
		}, 300L);
	}

	@Override
	protected void refreshEmptyView(NetErrorBean errorBean) {
	}

	private void getData() {
		HttpCacheUtil httpCacheUtil = new HttpCacheUtil(getActivity());
		RequestParams params = new RequestParams();
		// Example: curPage 2 requests offset 18 with limit 9.
		params.put("offset", curPage * 9);
		params.put("limit", 9);
		params.put("area", "");
		params.put("keyword", "");

		httpCacheUtil.post(FendatroUrl.getFullUrl(FendatroUrl.URL_GET_STORY_LIST),
				params, true, false, new OnLoadDataListner() {
					@Override
					public void onSuccess(int resultCode, byte[] data) {
						super.onSuccess(resultCode, data);
						StoryListBean bean = (StoryListBean) FendatroParse
								.getParseObjectListBean(data,
										StoryListBean.class);
						if (null != bean) {
							if (bean.isSuccess()) {// 获取数据成功
								// Rows are added only when the count is positive. A count of 0
								// empties the list in any mode.
								if (bean.getCount() > 0) {
									if (curLoadDataMode == FinalFragment.LoadMode.Refresh) {
										mDatas.clear();
									}
									curPage++;
									List<StoryListItemBean> temp = bean
											.getResult();
									mDatas.addAll(temp);
									adapter.notifyDataSetChanged();
								} else {
									mDatas.clear();
									adapter.notifyDataSetChanged();
								}

								// 判断一下是否可以加载更多。
								if (mDatas.size() < bean.getCount()) {
									lv.setPullLoadEnable(true);
								} else {
									lv.setPullLoadEnable(false);
								}
							} else {
								bean.showMessageWithCode();
							}
						}
					}

					@Override
					public void onFinish(NetErrorBean errBean) {
						super.onFinish(errBean);
						// Only the indicator for the current mode is stopped; Normal mode stops
						// neither.
						if (curLoadDataMode == FinalFragment.LoadMode.Refresh)
							lv.stopRefresh();
						else if (curLoadDataMode == FinalFragment.LoadMode.LoadMore)
							lv.stopLoadMore();

						// 刷新时间
						String timeString = TimeUtil.getDateString();
						RefreshViewTool.saveRefreshTime(FendatroApp.getInstance(),
								TAG, timeString);
						lv.setRefreshTime(timeString);

						// 刷新空视图
						refreshEmptyView(errBean);
					}
				});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		// Rows 0 and 1 are not stories; from row 2 on, the item id is used directly as the index
		// into mDatas.
		if (position >= 2) {
			Intent intent = new Intent(getActivity(), StoryDetailActivity.class);
			intent.putExtra(StoryDetailActivity.INTENT_KEY_STORY_ITEM_BEAN,
					mDatas.get((int) id));
			startActivity(intent);
		}

	}

}
