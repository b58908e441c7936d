/*
 * Paged list of recommendations that can be filtered by guide, area, type and status. newInstance
 * stores the filters in arguments, and onCreate reads them back. onCreateView builds the list in
 * code and starts an automatic refresh. Refresh and load-more both go through getRecommendList
 * with an offset. The reply replaces or extends datas, which the adapter shows directly. The
 * listener setters rebuild the adapter, because the adapter takes the listeners in its
 * constructor.
 */
package com.fendatro.base.recommend;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import com.dalnotra.fragment.FinalFragment;
import com.dalnotra.view.listview.xlistview.XListView;
import com.fendatro.base.FendatroBaseFragment;
import com.fendatro.base.contants.FendatroBaseUrl;
import com.fendatro.base.net.FendatroBaseParams;
import com.fendatro.base.net.FendatroHttpResponseHandler;
import com.fendatro.base.net.FendatroParse;
import com.fendatro.base.net.HttpManager;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * 推荐列表：按导游、目的地、推荐类型和状态分页加载推荐点
 */
public class RecommendListFragment extends FendatroBaseFragment implements XListView.IXListViewListener {
	/** 每页数量 */
	private static final int PAGE_SIZE = 10;

	/**
	 * Notified with the tapped item, when a listener is set.
	 */
	public interface OnRecommendClickListener {
		public void onRecommendClick(RecommendListItem recommendListItem);
	}

	private String guideId;
	private String areaId;
	private int recommendClass;
	private int recommendStatus;
	private boolean isEdit;
	private boolean isCollectable;

	private XListView listView;
	private RecommendListAdapter adapter;
	/**
	 * The one list the adapter displays. It is changed in place and followed by
	 * notifyDataSetChanged.
	 */
	private List<RecommendListItem> datas = new ArrayList<RecommendListItem>();

	private OnRecommendClickListener onRecommendClickListener;
	private RecommendCardView.RecommendShareListener shareListener;
	private RecommendCardView.RecommendHandleListener handleListener;
	private RecommendCardView.RecommendCollectListener collectListener;

	/**
	 * Filters go into the arguments Bundle, so they are read back in onCreate and survive the
	 * fragment being recreated.
	 */
	public static RecommendListFragment newInstance(String guideId, String areaId, int recommendClass, int recommendStatus,
			boolean isEdit, boolean isCollectable) {
		RecommendListFragment fragment = new RecommendListFragment();
		Bundle args = new Bundle();
		args.putString("guide_id", guideId);
		args.putString("area_id", areaId);
		args.putInt("recommend_class", recommendClass);
		args.putInt("recommend_status", recommendStatus);
		args.putBoolean("is_edit", isEdit);
		args.putBoolean("is_collectable", isCollectable);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle args = getArguments();
		// Without arguments, the filters keep their defaults: null ids, 0 type and status, and
		// false flags.
		if (args != null) {
			guideId = args.getString("guide_id");
			areaId = args.getString("area_id");
			recommendClass = args.getInt("recommend_class");
			recommendStatus = args.getInt("recommend_status");
			isEdit = args.getBoolean("is_edit");
			isCollectable = args.getBoolean("is_collectable");
		}
	}

	/**
	 * 列表在代码中创建，放在FrameLayout中以便添加空布局
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The FrameLayout wraps the list so that an empty view can be added next to it.
		FrameLayout layout = new FrameLayout(getActivity());
		listView = new XListView(getActivity());
		layout.addView(listView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT));
		rootView = layout;
		initView(rootView);
		setViewData(savedInstanceState);
		return rootView;
	}

	@Override
	protected int requestLayoutId() {
		// 0 because the layout is built in onCreateView instead of being inflated.
		return 0;
	}

	@Override
	protected void initView(View view) {
		listView.setPullRefreshEnable(true);
		listView.setPullLoadEnable(false);
		listView.setXListViewListener(this);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 减去下拉头
				int index = position - listView.getHeaderViewsCount();
				// The bounds check ignores taps on the footer and on positions outside the loaded
				// data.
				if (onRecommendClickListener != null && index >= 0 && index < datas.size()) {
					onRecommendClickListener.onRecommendClick(datas.get(index));
				}
			}
		});
	}

	@Override
	protected void setViewData(Bundle savedInstanceState) {
		// Binds the adapter here. Listeners set before the view existed are picked up at this
		// point.
		resetAdapter();
		setupEmptyView(listView, "暂无推荐", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Retry from the empty view. It hides the empty view and detaches it before
				// refreshing again.
				emptyView.setVisibility(View.GONE);
				listView.setEmptyView(null);
				listView.autoRefresh();
			}
		});
		// Starts the first load as soon as the view is built.
		listView.autoRefresh();
	}

	/** 监听器变化后重建Adapter（RecommendListAdapter在构造时接收监听器） */
	private void resetAdapter() {
		// Before onCreateView the list is null, so setters only store their listener and the
		// adapter is built later in setViewData.
		if (listView != null) {
			adapter = new RecommendListAdapter(getActivity(), datas, isEdit, handleListener, isCollectable, collectListener,
					shareListener);
			listView.setAdapter(adapter);
		}
	}

	@Override
	public void onRefresh() {
		// The response handler reads the mode to decide whether to clear the old rows.
		curLoadDataMode = FinalFragment.LoadMode.Refresh;
		getRecommendList(0);
	}

	@Override
	public void onLoadMore() {
		curLoadDataMode = FinalFragment.LoadMode.LoadMore;
		// Asks for the next page from the number of rows already held. With 10 rows the offset is
		// 10.
		getRecommendList(datas.size());
	}

	private void getRecommendList(int offset) {
		HttpManager.post(getActivity(), FendatroBaseUrl.getFullUrl(FendatroBaseUrl.URL_GET_GET_POINT_LIST),
				FendatroBaseParams.getRecommendPointListParams(offset, PAGE_SIZE, guideId, areaId, recommendClass, recommendStatus),
				new FendatroHttpResponseHandler(getActivity()) {
					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
						super.onSuccess(statusCode, headers, responseBody);
						RecommendListBean bean = FendatroParse.getParseObjectListBean(responseBody, RecommendListBean.class);
						if (bean == null) {
							showToast("数据异常，请重试");
						} else if (!bean.isSuccess()) {
							bean.showMessageWithCode();
						} else {
							// Rows are cleared only when a refresh succeeds. A failed refresh
							// keeps the old list.
							if (curLoadDataMode == FinalFragment.LoadMode.Refresh) {
								datas.clear();
							}
							if (bean.getResult() != null) {
								datas.addAll(bean.getResult());
							}
							adapter.notifyDataSetChanged();
							// Load-more stays on while the server total is above the rows held.
							// With a count of 25 and 20 rows it stays on. At 25 rows it turns off.
							listView.setPullLoadEnable(bean.getCount() > datas.size());
						}
					}

					@Override
					public void onFinish() {
						super.onFinish();
						// Both indicators are stopped whatever the outcome, since the mode is not
						// checked here.
						listView.stopRefresh();
						listView.stopLoadMore();
						// Updates the empty view from the request's error state after every
						// request.
						refreshEmptyView(getErrorBean());
					}
				});
	}

	/** 切换编辑状态 */
	public void toggleEditable() {
		// Flips the flag even before an adapter exists. A later resetAdapter passes the new value
		// to the adapter.
		isEdit = !isEdit;
		if (adapter != null) {
			adapter.setEditable(isEdit);
		}
	}

	public boolean isEdit() {
		return isEdit;
	}

	public void setOnRecommendClickListener(OnRecommendClickListener onRecommendClickListener) {
		this.onRecommendClickListener = onRecommendClickListener;
	}

	public void setShareListener(RecommendCardView.RecommendShareListener shareListener) {
		this.shareListener = shareListener;
		// Rebuilds the adapter so the new listener reaches it. The same applies to the other two
		// setters.
		resetAdapter();
	}

	public void setHandleListener(RecommendCardView.RecommendHandleListener handleListener) {
		this.handleListener = handleListener;
		resetAdapter();
	}

	public void setCollectListener(RecommendCardView.RecommendCollectListener collectListener) {
		this.collectListener = collectListener;
		resetAdapter();
	}

	/**
	 * 收藏推荐后的界面提示
	 */
	public void collectRecommendItemUI(RecommendListItem recommendListItem) {
		// Only shows a toast naming the guide. It does not change the list.
		showToast("已收藏" + recommendListItem.getUser_name() + "的推荐");
	}
}
