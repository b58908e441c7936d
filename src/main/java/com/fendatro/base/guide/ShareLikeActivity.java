/*
 * Shows the list of users who liked a guide in a grid and pages through it 50 at a time. The guide
 * id and the starting like count come from the launching intent. The first page is requested in
 * initData. Each later page is requested from startLoadMore, which the adapter calls, at offset
 * datas.size(). onSuccess appends every page to the shared datas list that the adapter displays,
 * and refreshes the total. A short page ends paging and removes the loading footer.
 */
package com.fendatro.base.guide;

import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalnotra.util.AbStrUtil;
import com.fendatro.base.FendatroBaseActivity;
import com.fendatro.base.bean.LikeListBean;
import com.fendatro.base.bean.LikeListItemBean;
import com.fendatro.base.net.LikeHttpManager;
import com.fendatro.base.net.FendatroHttpManagerListener;
import com.fendatro.base.view.GridViewWithHeaderAndFooter;
import com.fendatro.lib.R;

import java.util.ArrayList;
import java.util.List;

public class ShareLikeActivity extends FendatroBaseActivity implements FendatroHttpManagerListener, ShareLikeGridviewAdapter.ShareLikeLoadMoreListener {

	public static final String INTENT_KEY_GUIDE_ID = "ShareActivity.INTENT_KEY_GUIDE_ID";
	public static final String INTENT_KEY_LIKE_COUNT = "ShareActivity.INTENT_KEY_LIKE_COUNT";
	
	/**
	 * Page size for every request. A page holding fewer items than this is treated as the last
	 * one, so for 120 likes the offsets are 0, 50 and 100, and the third page of 20 sets isEnd.
	 */
	private static final int GET_LIKE_LIST_LIMIT = 50;
	
	private String guideId;
	
	private List<LikeListItemBean> datas = new ArrayList<LikeListItemBean>();
	
	private ShareLikeGridviewAdapter adapter;
	private TextView moreTextView, countTextView;
	private GridViewWithHeaderAndFooter gridView;
	
	private int count = 0;
	/**
	 * Once true it is never reset, so startLoadMore stops issuing requests for the rest of this
	 * activity's life.
	 */
	private boolean isEnd = false;
	/**
	 * Set before a load-more request and cleared in onFinish, so scrolling can't stack several
	 * requests for the same offset.
	 */
	private boolean isLoading = false;
	
	@Override
	public void loadXml() {
		setAbContentView(R.layout.activity_share_like);
		initTitle("点赞的人");
	}

	@Override
	public void initData(Bundle paramBundle) {
		if (getIntent() != null) {
			guideId = getIntent().getStringExtra(INTENT_KEY_GUIDE_ID);
			count = getIntent().getIntExtra(INTENT_KEY_LIKE_COUNT, 0);
		}
		adapter = new ShareLikeGridviewAdapter(this, datas);
		adapter.setLoadMoreListener(this);
		adapter.setLoadMoreLimit(10);
		// Without a guide id no request is made; setViewData then shows a toast and closes the
		// activity.
		if (!AbStrUtil.isEmpty(guideId)) {
			LikeHttpManager.getLikeList(this, guideId, GET_LIKE_LIST_LIMIT, this, true);
		}
	}

	@Override
	public void initView() {
		countTextView = (TextView) findViewById(R.id.share_like_activity_zan_total_tv);
		gridView = (GridViewWithHeaderAndFooter) findViewById(R.id.share_like_activity_like_gridview);
	}

	@Override
	public void setViewData() {
		if (AbStrUtil.isEmpty(guideId)) {
			showToast("数据异常");
			finish();
		} else {
			countTextView.setText(String.format("共%d人点赞", count));
			moreTextView = new TextView(this);
			moreTextView.setText("更多加载中...");
			moreTextView.setTextColor(getResources().getColor(R.color.text_theme_color));
			moreTextView.setTextSize(15);
			ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			moreTextView.setLayoutParams(lp);
			moreTextView.setGravity(Gravity.CENTER);
			moreTextView.setPadding(0, 5, 0, 10);
			// The footer tells the user more items are coming; onSuccess removes it once a short
			// page arrives.
			gridView.addFooterView(moreTextView);
			gridView.setAdapter(adapter);
		}
	}

	@Override
	public void startLoadMore() {
		// Skips the request when the last page has already arrived or when one is still pending.
		if (!isEnd && !isLoading) {
			isLoading = true;
			// The offset is the number of items already held, so each page starts right after the
			// previous one.
			LikeHttpManager.getLikeList(this, guideId, datas.size(), GET_LIKE_LIST_LIMIT, this, false);
		}
	}

	@Override
	public void onSuccess(int tag, Object object) {
		if (object != null && object instanceof LikeListBean) {
			LikeListBean likeListBean = (LikeListBean) object;
			// The total comes from the server's count in each response, replacing the intent
			// value, and it is written to countTextView, which initView must already have set.
			count = likeListBean.getCount();
			countTextView.setText(String.format("共%d人点赞", count));
			if (likeListBean.getResult().size() < GET_LIKE_LIST_LIMIT) {
				isEnd = true;
			}
			datas.addAll(likeListBean.getResult());
			adapter.notifyDataSetChanged();
			if (isEnd) {
				gridView.removeFooterView(moreTextView);
			}
		}
	}

	@Override
	public void onFailure(int tag) {
		
	}

	@Override
	public void onFinish(int tag) {
		// Runs for success and failure alike, so a failed page can be retried by the next
		// startLoadMore.
		isLoading = false;
	}

}
