/*
 * Lists the stories of one area, taking the area id from the "keyword" extra and the display name
 * from "area_name". setViewData wires the list, its header and a scroll listener, then starts the
 * first load in Normal mode. getData posts pages of 20. On success it appends the rows, or
 * replaces them in Refresh mode. onFinish clears the auto-load flag, closes the dialog and
 * rebuilds the empty header. The same scroll listener loads more once a row threshold is passed
 * and fades the title bar in between minHeight and maxHeight, which a pre-draw pass measures from
 * the header.
 */
package com.fendatro.tourist.activity.main.menu01.story;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dalnotra.bean.NetErrorBean;
import com.dalnotra.listner.TouchDark;
import com.loopj.android.http.RequestParams;
import com.fendatro.base.FendatroBaseActivity;
import com.fendatro.base.helper.BitmapHelper;
import com.fendatro.base.net.HttpManager;
import com.fendatro.base.net.FendatroHttpResponseHandler;
import com.fendatro.base.net.FendatroParse;
import com.fendatro.base.utils.FendatroLoadDialog;
import com.fendatro.tourist.R;
import com.fendatro.tourist.base.BaseActivity;
import com.fendatro.tourist.constant.FendatroUrl;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * 微故事地区列表页面
 * 
 */
public class DiscoverAreaStoryActivity extends BaseActivity implements
		AdapterView.OnItemClickListener {
	private View view_title = null;
	private TextView tv_title = null;

	private Drawable bg_title = null;
	private ListView lv = null;
	private StoryListAdapter adapter = null;
	/**
	 * Shared with the adapter, so every change here must be followed by notifyDataSetChanged.
	 */
	private List<StoryListItemBean> mDatas = new ArrayList<StoryListItemBean>();

	/**
	 * Counts pages loaded successfully; it becomes the request offset as curPage * 20 and is reset
	 * to 0 before any Refresh.
	 */
	private int curPage = 0;
	/**
	 * Blocks further auto loads while one is running; only onFinish sets it back to false.
	 */
	private boolean isAotuLoad = false;
	/**
	 * The first-visible-row index that triggers the next auto load; it starts at 10 and moves past
	 * each new list end.
	 */
	private int scrollVisibleItem = 10;

	private View headView = null;
	private ImageView iv_head = null;
	private TextView tv_area = null;

	/** 当开始显示地区名的时候，标题栏开始渐变的值。。 **/
	private static int startChangeDevide = 100;
	private View view_description = null;
	/**
	 * Added as a list header only while mDatas is empty; tapping it reloads from page 0.
	 */
	private View headEmptyView = null;
	private TextView headEmptyViewTips = null;

	private String area_id = "";
	private String area_name = "";
	/**
	 * Stay 0 until the header has been measured, which keeps the scroll fade switched off until
	 * then.
	 */
	private int minHeight = 0, maxHeight = 0;
	private FendatroLoadDialog loadDialog = null;

	@Override
	public void loadXml() {
		setContentView(R.layout.activity_discover_area_story);
	}

	@Override
	public void initData(Bundle paramBundle) {
		// 初始化传递过来的参数
		area_id = getIntent().getStringExtra("keyword");
		area_name = getIntent().getStringExtra("area_name");
		bg_title = new ColorDrawable(getResources().getColor(
				R.color.title_color));
	}

	@Override
	public void initView() {
		view_title = findView(R.id.activity_discover_area_story_title_ll);
		tv_title = (TextView) findView(R.id.activity_discover_area_story_title_tv);
		View view_back = findView(R.id.activity_discover_area_story_title_back_btn);
		view_back.setOnTouchListener(new TouchDark());
		view_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		lv = (ListView) findView(R.id.activity_discover_area_story_lv);

		headView = LayoutInflater.from(this).inflate(
				R.layout.layout_discover_area_story_headview, null);
		iv_head = (ImageView) findView(headView,
				R.id.activity_discover_area_story_top_iv);
		tv_area = (TextView) findView(headView,
				R.id.activity_discover_area_story_headview_area_name_tv);
		view_description = findView(headView,
				R.id.activity_discover_area_story_description_view);

		headEmptyView = LayoutInflater.from(this).inflate(
				R.layout.layout_discover_guide_list_foot, null);
		headEmptyViewTips = (TextView) findView(headEmptyView,
				R.id.fendatro_emptyview_content_tv);
		headEmptyViewTips.setText(R.string.discover_story_empty_tips);

	}

	@Override
	public void setViewData() {
		// The header is added before setAdapter so the list wraps the adapter with header support
		// from the start.
		lv.addHeaderView(headView);

		adapter = new StoryListAdapter(this, mDatas);
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(this);
		lv.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// 自动加载更多
				// 第一个可见项到达预设位置时加载下一页
				if (!isAotuLoad) {
					// Example: with 20 rows plus the header, totalItemCount is 21, so after the
					// first trigger at row 10 the next one waits until row 31.
					if (firstVisibleItem >= scrollVisibleItem) {
						curLoadDataMode = FendatroBaseActivity.LoadMode.LoadMore;
						isAotuLoad = true;
						scrollVisibleItem = totalItemCount + 10;
						getData();
					}
				}

				// The fade is skipped until both heights are measured and while there are no rows,
				// so the title stays as refreshContentView left it.
				if (minHeight != 0 && maxHeight != 0 && !adapter.isEmpty()) {
					// -getTop() is how far the header has scrolled up. Once the header is no
					// longer a child it has left the screen, and MAX_VALUE forces full opacity.
					int headH = view.indexOfChild(headView) < 0 ? Integer.MAX_VALUE
							: -headView.getTop();
					int alpah = 0;
					if (headH < minHeight) {// 未达到最低开始渐变高度的时候，保持初始透明度
						alpah = 0;
					} else if (headH >= minHeight
							&& headH <= maxHeight) {// 开始按比例显示背景图
						// Example: header 400, title 50 and description 60 give minHeight 290 and
						// maxHeight 350; headH 320 then gives 255 * 30 / 60 = 127.
						alpah = (255 * (headH - minHeight))
								/ (maxHeight - minHeight);
					} else
						alpah = 255;// 大于最大高度的时候标题栏背景完全不透明
					updateTitleBackground(alpah);

				}

			}
		});

		refreshTitle();
		refreshHeadViewData();

		// A tap on the empty header resets paging and the scroll threshold, then reloads in
		// Refresh mode so old rows are replaced.
		headEmptyView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				curLoadDataMode = FendatroBaseActivity.LoadMode.Refresh;
				curPage = 0;
				scrollVisibleItem = 10;
				getData();
			}
		});
		// Normal mode is the only one that shows the blocking load dialog, and it is used just for
		// this first load.
		curLoadDataMode = FendatroBaseActivity.LoadMode.Normal;
		getData();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		if (null != intent) {
			// A reused instance gets a new area. Title, header, rows, paging and threshold are all
			// reset before loading in Refresh mode.
			area_id = intent.getStringExtra("keyword");
			area_name = intent.getStringExtra("area_name");
			refreshTitle();
			refreshHeadViewData();
			mDatas.clear();
			adapter.notifyDataSetChanged();
			curPage = 0;
			scrollVisibleItem = 10;
			curLoadDataMode = FendatroBaseActivity.LoadMode.Refresh;
			getData();
		}
	}

	/**
	 * 刷新标题.
	 */
	private void refreshTitle() {
		tv_title.setText(area_name);

	}

	/**
	 * 刷新列表头部数据.
	 */
	private void refreshHeadViewData() {
		// Heights are only known after layout, so they are read once on the next pre-draw and the
		// listener removes itself first so it runs only once.
		headView.getViewTreeObserver().addOnPreDrawListener(
				new ViewTreeObserver.OnPreDrawListener() {
					@Override
					public boolean onPreDraw() {
						headView.getViewTreeObserver()
								.removeOnPreDrawListener(this);
						int heightTitle = view_title.getHeight();
						// 获取需要设置到背景的ImageView的高度
						int heightHead = headView.getHeight();
						// 得到该图片开始要换为透明的高度，就是当该图片滚动到剩下文字的高度
						// （也就是标题栏高度+description的高度）
						startChangeDevide = view_description.getHeight();
						// The fade starts when only the title bar and the description strip of the
						// header are left on screen, and it completes when the header's bottom
						// meets the title bar.
						minHeight = heightHead - heightTitle
								- startChangeDevide;
						maxHeight = heightHead - heightTitle;
						// Returning false cancels this one drawing pass; the next pass draws as
						// usual.
						return false;
					}
				});
		// The cover image URL is the area-pictures path with the area id and ".jpg" appended.
		BitmapHelper.getInstance().displayImage(
				FendatroUrl.getFullUrl(FendatroUrl.URL_GUIDE_LIST_AREAS_TOP_PIC
						+ area_id + ".jpg"), iv_head);
		tv_area.setText(area_name);
		tv_title.setText(area_name);
	}

	private void updateTitleBackground(int alpah) {
		// One drawable is reused, so setting its alpha changes the title background directly.
		bg_title.setAlpha(alpah);
		view_title.setBackgroundDrawable(bg_title);
		// The title text is shown only while the bar has some opacity; at alpha 0 it is GONE.
		if (alpah == 0) {
			tv_title.setVisibility(View.GONE);
		} else {
			tv_title.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void refreshEmptyView(NetErrorBean errorBean) {
		// Removing first means the empty header is never added twice; it comes back only when no
		// rows are loaded.
		lv.removeHeaderView(headEmptyView);
		if (mDatas.size() <= 0) {
			lv.addHeaderView(headEmptyView);
		}
	}

	private void refreshContentView(NetErrorBean bean) {
		// The title bar is reset to fully transparent after every load; the next scroll event
		// recomputes it.
		updateTitleBackground(0);
		refreshEmptyView(bean);
	}

	private void getData() {

		RequestParams params = new RequestParams();
		// Example: curPage 2 requests offset 40 with limit 20.
		params.put("offset", curPage * 20);
		params.put("limit", 20);
		params.put("area", area_id);
		params.put("keyword", "");

		HttpManager.post(this,
				FendatroUrl.getFullUrl(FendatroUrl.URL_GET_STORY_LIST), params,
				new FendatroHttpResponseHandler(this) {

					@Override
					public void onStart() {
						super.onStart();
						// The dialog is kept in a field so that onFinish can close the same
						// instance.
						if (curLoadDataMode == FendatroBaseActivity.LoadMode.Normal) {
							loadDialog = new FendatroLoadDialog(
									DiscoverAreaStoryActivity.this);
							loadDialog.show();
						}
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						super.onSuccess(statusCode, headers, responseBody);
						StoryListBean bean = (StoryListBean) FendatroParse
								.getParseObjectListBean(responseBody,
										StoryListBean.class);
						if (null != bean) {
							if (bean.isSuccess()) {// 获取数据成功
								List<StoryListItemBean> temp = bean.getResult();
								// A Refresh clears old rows only once a successful response
								// arrives, so a failed refresh keeps the current list.
								if (curLoadDataMode == FendatroBaseActivity.LoadMode.Refresh) {
									mDatas.clear();
								}
								// The page advances only on success, so a failed page is requested
								// again on the next load.
								curPage++;
								mDatas.addAll(temp);
								adapter.notifyDataSetChanged();
							} else {
								bean.showMessageWithCode();
							}
						}
					}

					@Override
					public void onFinish() {
						super.onFinish();
						// 如果是自动加载止掉记录加载状态
						if (isAotuLoad) {
							isAotuLoad = false;
						}

						// 收起加载对话框
						if (curLoadDataMode == FendatroBaseActivity.LoadMode.Normal
								&& loadDialog != null && loadDialog.isShowing()) {
							loadDialog.dismiss();

							loadDialog.dismiss();
						}

						// This runs after both success and failure, so the empty header reflects
						// the final row count.
						refreshContentView(getErrorBean());
					}
				});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		// Taps on header rows are ignored. For story rows the item id is used directly as the
		// index into mDatas.
		if (position >= lv.getHeaderViewsCount()) {
			Intent intent = new Intent(DiscoverAreaStoryActivity.this,
					StoryDetailActivity.class);
			intent.putExtra(StoryDetailActivity.INTENT_KEY_STORY_ITEM_BEAN,
					mDatas.get((int) id));
			startActivity(intent);
		}

	}

}
