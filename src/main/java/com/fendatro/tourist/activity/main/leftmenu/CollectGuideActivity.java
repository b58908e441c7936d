/*
 * Shows the user's favourited guides in a list that can load more rows, fetching each batch from
 * collectTools by page number and by how many guides were unfavourited on this screen. Pull
 * refresh is always off, and load more turns on only after a batch of 9 or more items. onCollect
 * and onActivityResult remove unfavourited guides, so mDatas, curPage and offset must change
 * together.
 */
package com.fendatro.tourist.activity.main.leftmenu;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.dalnotra.view.listview.xlistview.XListView;
import com.fendatro.base.bean.DiscoverGuideListItem;
import com.fendatro.tourist.R;
import com.fendatro.tourist.activity.main.menu01.guide.AbGuideListActivity;
import com.fendatro.tourist.activity.main.menu01.guide.DiscoverGuideListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 收藏列表
 */
public class CollectGuideActivity extends AbGuideListActivity implements
		XListView.IXListViewListener {
	private XListView lv = null;
	private DiscoverGuideListAdapter adapter = null;
	private List<DiscoverGuideListItem> mDatas = null;
	private int curPage = 0;

	@Override
	public void loadXml() {
		setAbContentView(R.layout.layout_xlistview);
		initTitle(getString(R.string.left_menu_collect));
		showAnimation = false;
	}

	@Override
	public void initData(Bundle bundle) {
		mDatas = new ArrayList<DiscoverGuideListItem>();
		adapter = new DiscoverGuideListAdapter(this, mDatas);
	}

	@Override
	public void initView() {
		lv = (XListView) findViewById(R.id.lv);
	}

	@Override
	public void setViewData() {
		lv.setPullRefreshEnable(false);
		lv.setPullLoadEnable(false);
		lv.setAdapter(adapter);
		lv.setXListViewListener(this);
		// Queued rather than run at once, so the first load happens after setupEmptyView below has
		// run.
		lv.postDelayed(new Runnable() {
			@Override
			public void run() {
				getData(curPage,offset);
			}
		}, 100);
		setupEmptyView(lv, "您还没有收藏哟！", null);
	}
	/**
	 * Counts the items that onCollect removed, and is sent with curPage on each later request.
	 */
	private int offset = 0;
	@Override
	public void onCollect(DiscoverGuideListItem item, final int collectType) {
		if (collectType == 0) {// 取消收藏
			mDatas.remove(item);
			offset++;
		} else {
			mDatas.add(item);
		}
		adapter.notifyDataSetChanged();
		refreshEmptyView(null);
	}

	@Override
	public void onRefresh() {
	}

	@Override
	public void onLoadMore() {
		getData(curPage,offset);
	}

	/** 获取收藏的导游列表 */
	private void getData(int curPage,int offset) {
		List<DiscoverGuideListItem> temp = collectTools
				.getCollectGuideList2(curPage,offset);
		if (temp == null || temp.size() == 0) {
			// Only an empty first page shows the empty view and clears the list. An empty later
			// page just stops further loading.
			if (curPage == 0) {// 无数据
				emptyView.setVisibility(View.VISIBLE);
				lv.setEmptyView(emptyView);
				mDatas.clear();
			}
			lv.setPullLoadEnable(false);
		} else {
			// With 5 items, load more stays off and curPage is unchanged. With 9 or more items,
			// curPage goes up by one and load more turns on.
			if(temp.size()>0 && temp.size()<9){
				lv.setPullLoadEnable(false);
			}else{
				this.curPage++;
				lv.setPullLoadEnable(true);
			}
		}
		if (temp != null) {
			mDatas.addAll(temp);
		}
		adapter.notifyDataSetChanged();
		refreshEmptyView(null);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK && data != null) {
			switch (requestCode) {
			case REQUEST_CODE_HOMEPAGE:
				DiscoverGuideListItem item = (DiscoverGuideListItem) data
						.getSerializableExtra("item");
				if (item == null) {
					return;
				}
				// Only the first item with the same user id is checked. It is removed only if
				// collectTools no longer reports that guide as collected.
				for (DiscoverGuideListItem mItem : mDatas) {
					if (item.getUser_id().equals(mItem.getUser_id())) {
						boolean isCollect = collectTools.isCollect(mItem
								.getUser_id());
						if (isCollect) {
							return;
						}
						onCollect(mItem, 0);
						return;
					}
				}
				break;
			}
		}
	}
}
