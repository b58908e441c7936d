/*
 * Shows a paged list of guides for one area, taken from intent extras, under a header with the
 * area's picture, guide count and prices, and a title bar that fades in as the header scrolls
 * away. The base class calls loadXml, initData, initView and setViewData; loadXml reads the query,
 * the two init methods build views, list and adapter, and setViewData wires the list and starts
 * the first load. getData posts the query with curPage, and its callbacks append pages to mDatas,
 * advance curPage and rebuild the empty header. A new area from onNewIntent or from the option pop
 * window resets paging and reloads through resetListViewAndRefresh. curLoadDataMode, curPage,
 * scrollVisibleItem and isAotuLoad are shared between the scroll listener, the retry click and the
 * request callbacks.
 */
package com.fendatro.tourist.activity.main.menu01.guide;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalnotra.bean.NetErrorBean;
import com.dalnotra.listner.OnLoadDataListner;
import com.dalnotra.util.AbStrUtil;
import com.dalnotra.util.HttpCacheUtil;
import com.dalnotra.view.listview.ElasticListView;
import com.dalnotra.view.util.ViewFinder;
import com.fendatro.base.bean.AreaItemBean;
import com.fendatro.base.bean.DiscoverGuideList;
import com.fendatro.base.bean.DiscoverGuideListItem;
import com.fendatro.base.common.MoneyCurrencyManager;
import com.fendatro.base.db.area.DB_Area;
import com.fendatro.base.guide.CostExplanActivity;
import com.fendatro.base.helper.BitmapHelper;
import com.fendatro.base.net.FendatroParse;
import com.fendatro.base.utils.FendatroLoadDialog;
import com.fendatro.tourist.R;
import com.fendatro.tourist.activity.common.TravelAreaActivity;
import com.fendatro.tourist.app.FendatroApp;
import com.fendatro.tourist.constant.FendatroUrl;
import com.fendatro.tourist.net.FendatroParams;

import java.util.ArrayList;
import java.util.List;

/**
 * 发现界面的导游列表
 */
public class DiscoverGuideActivity extends AbGuideListActivity implements View.OnClickListener {

	private String TAG = DiscoverGuideActivity.class.getSimpleName();
	private ElasticListView lv;
	private DB_Area db_Area = null;

	private Drawable bg_title = null;
	private TextView tv_title;
	private View view_title;

	/**
	 * Backing list handed to the adapter; onSuccess appends or clears it, and refreshEmptyView
	 * shows the empty header only while it has no entries.
	 */
	private List<DiscoverGuideListItem> mDatas;
	private DiscoverGuideListAdapter adapter;

	//开始变的高度
	private static int startChangeDevide = 100;

	//headview
	private View headView = null;

	//headview 介绍
	private View view_description = null;
	private View view_area_description = null;
	private View view_country_description = null;

	private ImageView iv_area_top = null;
	private TextView tv_area_name = null;
	private TextView tv_area_guide_num = null;

	//empty view
	private View headEmptyView = null;
	private TextView headEmptyViewTips = null;

	private TextView tv_area_normal = null;
	private TextView tv_normal_walk_price = null;
	private TextView tv_normal_car_price = null;
	private TextView tv_area_airplane = null;
	private TextView tv_airplane_walk_price = null;
	private TextView tv_airplane_car_price = null;

	//查询条件
	private String area_id = "";
	private String area_name = "";
	private String startTime = "";
	private String endTime = "";
	private String mode = "";

	/**
	 * Zero-based page index sent with each request; it advances only when a response has count > 0
	 * and is reset to 0 for a retry or a new query.
	 */
	private int curPage = 0;
	/**
	 * True while a scroll-triggered load is in flight, so further scroll events do not start
	 * another one; onFinish clears it.
	 */
	private boolean isAotuLoad = false;
	/**
	 * First visible position, header and footer included, at which the next page is requested; it
	 * starts at 10 and is reset to 10 with the page.
	 */
	private int scrollVisibleItem = 10;
	/**
	 * Scroll range of the header over which the title fades; both stay 0 until the header has been
	 * measured, and the fade is skipped until then.
	 */
	private int minHeight = 0;
	private int maxHeight = 0;

	private SelectOptionPopWindow popWindow = null;
	HttpCacheUtil httpCacheUtil = null;
	FendatroLoadDialog loadDialog = null;

	@Override
	public void loadXml() {
		setContentView(R.layout.activity_discover_guide);
		// Any of these extras may be absent; setViewData closes the screen when area_id is empty.
		area_id = getIntent().getStringExtra("keyword");
		area_name = getIntent().getStringExtra("area_name");
		startTime = getIntent().getStringExtra("start_time");
		endTime = getIntent().getStringExtra("end_time");
		mode = getIntent().getStringExtra("mode");
	}

	@Override
	protected boolean isContentSliding() {
		return true;
	}

	@Override
	public void initData(Bundle paramBundle) {
		db_Area = FendatroApp.getInstance().getDB_Area();
		mDatas = new ArrayList<DiscoverGuideListItem>();
		adapter = new DiscoverGuideListAdapter(this, mDatas);
		// A single drawable is reused for the title bar; only its alpha changes as the list
		// scrolls.
		bg_title = new ColorDrawable(getResources().getColor(R.color.title_color));
	}

	@Override
	public void initView() {
		view_title = ViewFinder.findViewById(this, R.id.discover_guide_title_ll);
		tv_title = ViewFinder.findViewById(this, R.id.discover_guide_title_tv);
		ViewFinder.findViewById(this, R.id.discover_guide_title_back_btn).setOnClickListener(this);
		ViewFinder.findViewById(this, R.id.discover_guide_title_right_search_btn).setOnClickListener(this);

		lv = ViewFinder.findViewById(this, R.id.discover_guide_listview);
		// Inflated with no parent because both views are attached later as list headers; the empty
		// view is added only while the list has no data.
		headView = LayoutInflater.from(this).inflate(R.layout.layout_discover_guide_list_head, null);
		headEmptyView = LayoutInflater.from(this).inflate(R.layout.layout_discover_guide_list_foot, null);
		headEmptyViewTips = findView(headEmptyView, R.id.fendatro_emptyview_content_tv);
		view_description = ViewFinder.findViewById(headView, R.id.view_discover_guide_description);
		view_area_description = ViewFinder.findViewById(headView, R.id.view_discover_guide_area_description);
		view_area_description.setOnClickListener(this);
		view_country_description = ViewFinder.findViewById(headView, R.id.view_discover_guide_country_description);
		iv_area_top = ViewFinder.findViewById(headView, R.id.discover_guide_area_top_iv);
		tv_area_name = ViewFinder.findViewById(headView, R.id.discover_guide_area_top_name_tv);
		tv_area_guide_num = ViewFinder.findViewById(headView, R.id.discover_guide_area_top_guide_count_tv);
		tv_area_normal = ViewFinder.findViewById(headView, R.id.discover_guide_head_area_normal_price_tv);
		tv_normal_walk_price = ViewFinder.findViewById(headView, R.id.discover_guide_head_walk_price_tv);
		tv_normal_car_price = ViewFinder.findViewById(headView, R.id.discover_guide_head_car_price_tv);
		tv_area_airplane = ViewFinder.findViewById(headView, R.id.discover_guide_head_area_airplane_price_tv);
		tv_airplane_walk_price = ViewFinder.findViewById(headView, R.id.discover_guide_head_airplane_walk_price_tv);
		tv_airplane_car_price = ViewFinder.findViewById(headView, R.id.discover_guide_head_airplane_car_price_tv);
		ViewFinder.findViewById(headView, R.id.discover_guide_head_price_detail_tv).setOnClickListener(this);
	}

	@Override
	public void setViewData() {
		// Without an area there is nothing to query, so the screen closes before any list setup or
		// request.
		if (AbStrUtil.isEmpty(area_id)) {
			finish();
		} else {
			findViewById(R.id.discover_guide_select_op_btn).setOnClickListener(this);
			// The header is added before setAdapter, which older Android versions require for list
			// headers.
			lv.addHeaderView(headView);

			// 底部留出选项按钮的高度
			View v = new View(this);
			v.setLayoutParams(
					new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
							(int) getResources().getDimension(R.dimen.select_option_bottom_button_height)));
			v.setBackgroundColor(getResources().getColor(R.color.bg_main_color));
			lv.addFooterView(v);

			lv.setAdapter(adapter);
			lv.setOnScrollListener(new AbsListView.OnScrollListener() {

				@Override
				public void onScrollStateChanged(AbsListView view, int scrollState) {

				}

				@Override
				public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
					if (!isAotuLoad) {
						// This fires once the first visible position reaches the threshold.
						// Positions count the header and footer views too.
						if (firstVisibleItem >= scrollVisibleItem) {
							curLoadDataMode = LoadMode.LoadMore;
							isAotuLoad = true;
							// Pushes the threshold past the rows now present so the same scroll
							// does not trigger again; with 23 total items the next load starts
							// when position 33 becomes first visible.
							scrollVisibleItem = totalItemCount + 10;
							getData();
						}
					}

					// Title fade runs only after measurement and only while the list has rows.
					if (minHeight != 0 && maxHeight != 0 && !adapter.isEmpty()) {
						// When the header is no longer a child of the list it has scrolled fully
						// off, so top becomes MAX_VALUE and the title is fully opaque.
						int top = view.indexOfChild(headView) < 0 ? Integer.MAX_VALUE
								: -headView.getTop();
						int alpha;
						if (top < minHeight) {
							alpha = 0;
						} else if (top >= minHeight && top <= maxHeight) {
							// Linear fade across the range: with minHeight 400, maxHeight 550 and
							// top 475, alpha is 75 * 255 / 150 = 127.
							alpha = (top - minHeight) * 255 / (maxHeight - minHeight);
						} else {
							alpha = 255;
						}
						updateTitleBackground(alpha);
					}

				}
			});

			//设置标题
			refreshTitle();
			//刷新Head
			refreshHeadViewData();

			// Tapping the empty header retries from page 0 in Refresh mode, so the response
			// replaces mDatas instead of appending to it.
			headEmptyView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					curLoadDataMode = LoadMode.Refresh;
					curPage = 0;
					scrollVisibleItem = 10;
					getData();
				}
			});

			//刷新列表
			curLoadDataMode = LoadMode.Normal;
			getData();
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		if (intent != null) {
			// While the option pop window is open, the new area only goes into the pop window and
			// the list waits for the user's choice; otherwise the date and mode filters are
			// cleared and the list reloads at once.
			if (null != popWindow && popWindow.isShowing()) {
				//说面此时popWindow未消失
				area_id = intent.getStringExtra("keyword");
				area_name = intent.getStringExtra("area_name");
				popWindow.setAreaData(area_id, area_name);
			} else {
				area_id = intent.getStringExtra("keyword");
				area_name = intent.getStringExtra("area_name");
				startTime = "";
				endTime = "";
				mode = "";
				//刷新Title
				tv_area_guide_num.setText(null);
				refreshTitle();
				refreshHeadViewData();
				resetListViewAndRefresh();
			}
		}
	}

	private void refreshTitle() {
		tv_title.setText(area_name);
	}

	/**
	 * 更新标题的背景
	 *
	 * @param alpha
	 */
	private void updateTitleBackground(int alpha) {
		// At alpha 0 the title text is hidden too, so it appears only once the header is partly
		// scrolled away.
		bg_title.setAlpha(alpha);
		view_title.setBackgroundDrawable(bg_title);
		if (alpha == 0) {
			tv_title.setVisibility(View.GONE);
		} else {
			tv_title.setVisibility(View.VISIBLE);
		}
	}

	private void refreshHeadViewData() {
		// With no stored item both description blocks are hidden, and picture, name and fade
		// heights keep their earlier values.
		AreaItemBean itemBean = db_Area.getAreaItem(area_id);
		if (itemBean == null) {
			view_area_description.setVisibility(View.GONE);
			view_country_description.setVisibility(View.GONE);
		} else {
			//根据地区等级显示不同的
			if ("2".equals(itemBean.getArea_level()) || itemBean.getArea_id().equals("52c65691d0561")
					|| itemBean.getArea_id().equals("52c656c2bfea0") || itemBean.getArea_id().equals("52c6570cb4169")) {
				view_area_description.setVisibility(View.VISIBLE);
				view_country_description.setVisibility(View.GONE);
				// Currency code is upper-cased before looking up its display name, which follows
				// each price below.
				String area_currency = MoneyCurrencyManager.getNameByCode(itemBean.getArea_currency().toUpperCase());
				tv_area_normal.setText(String.format("%s丸子当地向导服务价格(9小时)\n按照旅行者人数计费",
						itemBean.getArea_name()));
				// Prices are cast to int, dropping the fraction: 149.9 shows as 149.
				tv_normal_walk_price.setText(String.format("徒步%d%s/人",
						(int) itemBean.getTp_run(), area_currency));
				tv_normal_car_price
						.setText(String.format("带车%d%s/人", (int) itemBean.getTp_car(), area_currency));
				tv_area_airplane.setText(String.format("%s丸子接送机服务价格(次)",
						itemBean.getArea_name()));

				tv_airplane_walk_price.setText(String.format("徒步%d%s/次",
						(int) itemBean.getPp_run(), area_currency));
				tv_airplane_car_price
						.setText(String.format("带车%d%s/次", (int) itemBean.getPp_car(), area_currency));
			} else {
				view_area_description.setVisibility(View.GONE);
				view_country_description.setVisibility(View.VISIBLE);
			}

			String imgName = FendatroUrl.URL_GUIDE_LIST_AREAS_TOP_PIC + itemBean.getArea_id() + ".jpg";
			BitmapHelper.getInstance()
					.displayImage(FendatroUrl.getFullUrl(imgName), iv_area_top, BitmapHelper.picBigOptionsNoCache);
			tv_area_name.setText(itemBean.getArea_name());

			// Heights are only known after layout, so they are read just before the next draw; the
			// listener removes itself so it runs once per call, and returning false skips that one
			// frame.
			headView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
				@Override
				public boolean onPreDraw() {
					headView.getViewTreeObserver().removeOnPreDrawListener(this);
					//标题的高度
					int heightTitle = view_title.getHeight();
					int heightHead = headView.getHeight();
					startChangeDevide = view_description.getHeight();
					// Example: header 600, title 50 and description 150 give minHeight 400 and
					// maxHeight 550.
					minHeight = heightHead - heightTitle - startChangeDevide;
					maxHeight = heightHead - heightTitle;
					return false;
				}
			});
		}

	}

	private void refreshGuideCount(int count) {
		tv_area_guide_num.setText(String.format("%d个丸子", count));
	}

	/**
	 * 刷新内容
	 */
	private void refreshContentView(NetErrorBean errorBean) {
		updateTitleBackground(0);
		refreshEmptyView(errorBean);
	}

	@Override
	protected void refreshEmptyView(NetErrorBean errorBean) {
		// Removing first keeps the empty header from being added twice when this runs after every
		// request.
		lv.removeHeaderView(headEmptyView);
		if (mDatas.size() <= 0) {
			lv.addHeaderView(headEmptyView);
			if (errorBean != null) {
				// Error code 0 shows the server message or the default tip; other codes add a
				// retry hint, since tapping this header reloads.
				if (0 == errorBean.getErrCode()) {
					headEmptyViewTips.setText(
							AbStrUtil.isEmpty(errorBean.getErrMessge()) ? getString(R.string.discover_guide_empty_tips) : errorBean
									.getErrMessge());
				} else {
					headEmptyViewTips.setText(errorBean.getErrMessge() + "\n点击重试");
				}
			} else {
				headEmptyViewTips.setText(getString(R.string.discover_guide_empty_tips));
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.discover_guide_title_back_btn:
				finish();
				break;
			case R.id.discover_guide_title_right_search_btn:
				Intent intent_search = new Intent(this, TravelAreaActivity.class);
				startActivity(intent_search);
				break;
			case R.id.discover_guide_select_op_btn:
				// Pop window is placed at the button's x plus one margin and sized to the button's
				// width less two margins, with its y set to the button's bottom edge.
				final int[] loc = new int[2];
				v.getLocationInWindow(loc);
				popWindow = new SelectOptionPopWindow(this);
				popWindow.setOnOptionSelectCallBack(new SelectOptionPopWindow.OnOptionSelectCallBack() {

					@Override
					public void onOptionSelect(Intent data) {
						area_id = data.getStringExtra("keyword");
						startTime = data.getStringExtra("start_time");
						endTime = data.getStringExtra("end_time");
						mode = data.getStringExtra("mode");
						refreshTitle();
						refreshHeadViewData();
						resetListViewAndRefresh();
					}
				});

				popWindow.showAtLocation(v, Gravity.NO_GRAVITY,
						(int) (loc[0] + getResources().getDimension(R.dimen.select_option_margin)), 0);
				popWindow.update((int) (v.getWidth() - 2 * getResources().getDimension(R.dimen.select_option_margin))
						, loc[1] + v.getHeight());
				popWindow.setAreaData(area_id, area_name);
				break;
			case R.id.view_discover_guide_area_description:
			case R.id.discover_guide_head_price_detail_tv:
				Intent intent_cost = new Intent(this, CostExplanActivity.class);
				intent_cost.putExtra("CostExplanActivity.INTENT_KEY_AREA_ID", area_id);
				startActivity(intent_cost);
				break;
			default:
				break;
		}
	}

	private void getData() {
		// A new HttpCacheUtil is made for each request.
		httpCacheUtil = new HttpCacheUtil(this);
		httpCacheUtil
				.post(FendatroUrl.getFullUrl(FendatroUrl.URL_DISCOVERY_GUIDE_LIST), FendatroParams
						.getGuideListParams(curPage, startTime, endTime, area_id, mode), true, true, new OnLoadDataListner() {

					@Override
					public void onStart() {
						super.onStart();
						if (curLoadDataMode == LoadMode.Normal) {
							loadDialog = new FendatroLoadDialog(DiscoverGuideActivity.this);
							loadDialog.show();
						}
					}

					@Override
					public void onSuccess(int resultCode, byte[] data) {
						super.onSuccess(resultCode, data);
						// Only a 200 response with a non-empty body is parsed; in every other case
						// the list is unchanged, and onFinish still rebuilds the empty header.
						if (resultCode == 200 && data != null && data.length > 0) {
							DiscoverGuideList bean = FendatroParse.getParseObjectListBean(data, DiscoverGuideList.class);
							if (bean != null) {
								if (bean.isSuccess()) {
									final int count = bean.getCount();
									// A positive count adds this page, after clearing first in
									// Refresh mode; a count of 0 empties the whole list whatever
									// the mode.
									if (count > 0) {
										if (curLoadDataMode == LoadMode.Refresh) {
											mDatas.clear();
										}
										// Page advances only after data arrives, so a failed
										// request repeats the same page next time.
										curPage++;
										List<DiscoverGuideListItem> temp = bean.getResult();
										mDatas.addAll(temp);
										adapter.notifyDataSetChanged();
									} else {
										mDatas.clear();
										adapter.notifyDataSetChanged();
									}
									refreshGuideCount(bean.getCount());
								} else {
									bean.showMessageWithCode();
								}
							}
						}
					}

					@Override
					public void onFinish(NetErrorBean bean) {
						super.onFinish(bean);
						// Clearing the flag lets the next scroll past scrollVisibleItem start
						// another page.
						if (isAotuLoad) {
							isAotuLoad = false;
						}
						if (curLoadDataMode == LoadMode.Normal && loadDialog != null && loadDialog.isShowing()) {
							loadDialog.dismiss();
							loadDialog.dismiss();
						}
						// Every finished request resets the title to transparent; the next scroll
						// event recomputes its alpha.
						refreshContentView(bean);
					}
				});
	}

	@Override
	public void onCollect(DiscoverGuideListItem item, int code) {

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (resultCode) {
			case Activity.RESULT_OK:
				switch (requestCode) {
					case REQUEST_CODE_HOMEPAGE:
						if (data != null) {
							// Only a non-null returned item is checked; the rows are then redrawn
							// from the adapter's current data.
							DiscoverGuideListItem item = (DiscoverGuideListItem) data.getSerializableExtra("item");
							if (item != null) {
								adapter.notifyDataSetChanged();
							}
						}
						break;
				}
				break;
		}
	}

	private void resetListViewAndRefresh() {
		// Paging restarts at 0 and the empty header shows a loading message while the new query
		// runs.
		curPage = 0;
		scrollVisibleItem = 10;
		adapter.clear();
		this.refreshEmptyView(new NetErrorBean("正在努力加载中，请稍等..."));
		getData();
	}
}
