/*
 * Lists the current user's system notices from the local notice database under a header whose
 * scrolling fades the fixed title bar in. The overridden loadXml, initData, initView and
 * setViewData hooks build the screen: the adapter and notice database come from initData, and the
 * header view from initView, and setViewData needs both. setViewData then registers with EventBus
 * and loads the list. Each posted SystemNoticeItem reloads the list and the unread badges. Tapping
 * a row opens the detail screen and marks the notice read (status 2), and a long press offers
 * mark-as-read and delete.
 */
package com.fendatro.base.compass;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.dalnotra.adapter.ViewHolder;
import com.dalnotra.util.AbViewUtil;
import com.dalnotra.view.listview.ElasticListView;
import com.dalnotra.view.util.ViewFinder;
import com.dalnotra.widget.quickActionBar.QuickAction;
import com.dalnotra.widget.quickActionBar.QuickActionBar;
import com.dalnotra.widget.quickActionBar.QuickActionWidget;
import com.fendatro.base.BaseListAdapter;
import com.fendatro.base.FendatroBaseActivity;
import com.fendatro.base.FendatroBaseApp;
import com.fendatro.base.db.notice.DB_Notice;
import com.fendatro.base.message.bean.SystemNoticeItem;
import com.fendatro.base.message.client.FendatroBaseMessageReceiver;
import com.fendatro.base.message.client.MessageReceiverType;
import com.fendatro.base.utils.ListTimeUtil;
import com.fendatro.lib.R;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 丸子地球 - 运营通知
 *
 */
public class FendatroNoticeActivity extends FendatroBaseActivity implements
		AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
	private ImageButton btn_back;
	private View view_title;
	private View view_middle_title;
	private TextView tv_title_num;
	private ElasticListView lv;
	private View headView;
	private TextView tv_head_num;

	private FendatroNoticeAdapter adapter;
	/**
	 * Handed to the adapter's constructor; getNoticeList clears and refills this same list rather
	 * than assigning a new one.
	 */
	private List<SystemNoticeItem> noticeItems = new ArrayList<SystemNoticeItem>();

	private Drawable bg_title = null;
	/**
	 * Header scroll offsets, in pixels, between which the title fades in; both stay 0 until the
	 * header's first pre-draw measures them, and onScroll does nothing while either is 0.
	 */
	private int minHeight = 0;
	private int maxHeight = 0;

	private DB_Notice db_Notice;

	@Override
	public void loadXml() {
		setContentView(R.layout.activity_fendatro_notice);
	}

	@Override
	public void initData(Bundle paramBundle) {
		bg_title = new ColorDrawable(getResources().getColor(
				R.color.title_color));

		db_Notice = FendatroBaseApp.getInstance().getDb_Notice();
		adapter = new FendatroNoticeAdapter(this);
	}

	@Override
	public void initView() {
		btn_back = (ImageButton) ViewFinder.findViewById(this,
				R.id.compass_fendatro_notice_back_btn);
		view_title = ViewFinder.findViewById(this,
				R.id.compass_fendatro_notice_title_view);
		view_middle_title = ViewFinder.findViewById(this,
				R.id.compass_fendatro_notice_title_middle_view);
		tv_title_num = (TextView) ViewFinder.findViewById(this,
				R.id.compass_fendatro_notice_title_num_tv);
		lv = (ElasticListView) ViewFinder.findViewById(this,
				R.id.compass_fendatro_notice_listview);
		initHeaderView();
	}

	private void initHeaderView() {
		headView = LayoutInflater.from(this).inflate(
				R.layout.layout_fendatro_notice_header, null);
		tv_head_num = (TextView) ViewFinder.findViewById(headView,
				R.id.compass_fendatro_notice_num_tv);
		lv.addHeaderView(headView);
	}

	@Override
	public void setViewData() {
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(this);
		lv.setOnItemLongClickListener(this);

		// ListView滚动监听
		lv.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				if (minHeight == 0 || maxHeight == 0)
					return;
				// With no rows the title keeps the opaque background set by refreshContentView.
				if (adapter.isEmpty())
					return;
				int alpha = 0;
				// h is how far the header's top has scrolled above the list's top; once the header
				// is no longer a visible child it counts as fully scrolled, so alpha becomes 255.
				int h = view.indexOfChild(headView) < 0 ? Integer.MAX_VALUE
						: -headView.getTop();
				if (h < minHeight) {
					alpha = 0;
				} else if (h >= minHeight && h <= maxHeight) {
					// Multiplying before dividing keeps integer precision: with a 600 px header
					// and a 150 px title, min is 350 and max is 450, so h = 400 gives 255 * 50 /
					// 100 = 127.
					alpha = 255 * (h - minHeight) / (maxHeight - minHeight);
				} else {
					alpha = 255;
				}
				updateTitleBackground(alpha);
			}
		});

		headView.getViewTreeObserver().addOnPreDrawListener(
				new ViewTreeObserver.OnPreDrawListener() {
					@Override
					public boolean onPreDraw() {
						// Removing the listener makes the measurement run only once; returning
						// false cancels this single draw pass.
						headView.getViewTreeObserver()
								.removeOnPreDrawListener(this);
						int heightTitle = view_title.getHeight();
						int heightHead = headView.getHeight();
						// The fade spans the last 100 pixels before the header's bottom edge meets
						// the title bar's bottom edge.
						minHeight = (heightHead - heightTitle) - 100;
						maxHeight = (heightHead - heightTitle);
						return false;
					}
				});

		btn_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// Delivers posted SystemNoticeItem events to onEventMainThread; onDestroy unregisters.
		EventBus.getDefault().register(this);

		setupEmptyView(lv, "现在还没有通知哟！", null);

		getNoticeList();
	}

	private void updateTitleBackground(int alpha) {
		bg_title.setAlpha(alpha);
		// The same ColorDrawable is set again after each alpha change, and alpha / 255f maps
		// 0..255 onto 0..1 for the middle title.
		view_title.setBackgroundDrawable(bg_title);
		AbViewUtil.setViewAlpha(view_middle_title, alpha / 255f);
	}

	/** 刷新内容界面 */
	private void refreshContentView() {
		refreshEmptyView(null);
		// With rows the title starts transparent over the header; with none it is opaque, because
		// onScroll never updates it for an empty adapter.
		if (adapter.getCount() > 0) {
			updateTitleBackground(0);
		} else {
			updateTitleBackground(255);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		refreshUnReadSystemMessageNum();
		// 隐藏Notification
		FendatroBaseMessageReceiver
				.hideNotification(FendatroBaseMessageReceiver.NOTIFY_SYSTEM_ID);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	/** 根据条件获取消息列表 */
	private void getNoticeList() {
		noticeItems.clear();
		// Reads every SYSTEM notice of the logged-in user, passing 0 and Integer.MAX_VALUE as the
		// last two arguments.
		List<SystemNoticeItem> temp = db_Notice
				.getSystemNoticeListByType(
						FendatroBaseApp.getUserLoginId(),
						MessageReceiverType.SYSTEM, 0,
						Integer.MAX_VALUE);
		noticeItems.addAll(temp);
		adapter.notifyDataSetChanged();
		refreshContentView();
	}

	/** 刷新未读消息数 */
	private void refreshUnReadSystemMessageNum() {
		int num = db_Notice.getSystemNoticeUnReadNumByType(
				FendatroBaseApp.getUserLoginId(),
				MessageReceiverType.SYSTEM);
		if (num <= 0) {
			tv_title_num.setVisibility(View.GONE);
			tv_head_num.setVisibility(View.GONE);
		} else {
			tv_title_num.setVisibility(View.VISIBLE);
			tv_head_num.setVisibility(View.VISIBLE);

			// Both badges show the same text, and counts above 99 collapse, so 150 shows "99+"
			// while 42 shows "42".
			if (num > 99) {
				tv_title_num.setText("99+");
				tv_head_num.setText("99+");
			} else {
				tv_title_num.setText(num + "");
				tv_head_num.setText(num + "");
			}
		}
	}

	/** 收到新通知 */
	public void onEventMainThread(SystemNoticeItem event) {
		refreshUnReadSystemMessageNum();
		getNoticeList();
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		/** 跳转详情页 */
		if (id >= 0) {
			SystemNoticeItem temp = noticeItems.get((int) id);

			Intent intent = new Intent(this,
					FendatroNoticeDetailActivity.class);
			intent.putExtra(
					FendatroNoticeDetailActivity.INTENT_KEY_FENDATRO_NOTICE_ITEM,
					temp);
			startActivity(intent);

			/** 修改为已读状态 */
			db_Notice.updateSystemNoticeHasRead(temp.getUuid(),
					2);
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		if (id >= 0) {
			final SystemNoticeItem temp = noticeItems.get((int) id);
			if (temp == null)
				return false;

			QuickActionBar qb = new QuickActionBar(this);
			// The read state comes from the database, not from the item's own field.
			int status = db_Notice.getSystemNoticeStatus(
					FendatroBaseApp.getUserLoginId(), temp.getUuid());
			// A read notice offers only delete, so the click listener ignores which.
			if (status == 2) {
				QuickAction deleteAction = new QuickAction(this, 0, "删除");
				qb.addQuickAction(deleteAction);

				qb.show(view);
				qb.setOnQuickActionClickListener(new QuickActionWidget.OnQuickActionClickListener() {
					@Override
					public void onQuickActionClicked(QuickActionWidget widget,
							int which) {
						// A nonzero result from delete counts as success, and only then is the
						// item removed from the list.
						if (db_Notice.delete(temp.getUuid()) != 0) {
							noticeItems.remove(temp);
							adapter.notifyDataSetChanged();
						} else {
							showToast("删除失败");
						}
						refreshUnReadSystemMessageNum();
					}
				});
			} else {
				QuickAction markReadAction = new QuickAction(this, 0, "标记为已读");
				qb.addQuickAction(markReadAction);
				QuickAction deleteAction = new QuickAction(this, 0, "删除");
				qb.addQuickAction(deleteAction);
				qb.show(view);
				qb.setOnQuickActionClickListener(new QuickActionWidget.OnQuickActionClickListener() {
					@Override
					public void onQuickActionClicked(QuickActionWidget widget,
							int which) {
						// Action indices follow the order they were added: 0 marks the notice
						// read, 1 deletes it.
						if (which == 0) {
							db_Notice.updateSystemNoticeHasRead(
									temp.getUuid(),
									2);
							// Keeps the in-memory item in step with the database row.
							temp.setNoti_status(2);
							adapter.notifyDataSetChanged();
						} else if (which == 1) {
							if (db_Notice.delete(temp.getUuid()) != 0) {
								noticeItems.remove(temp);
								adapter.notifyDataSetChanged();
							} else {
								showToast("删除失败");
							}
						}
						// Runs after either action so the badges match the database.
						refreshUnReadSystemMessageNum();
					}
				});
			}
			return true;
		}
		return false;
	}

	class FendatroNoticeAdapter extends
			BaseListAdapter<SystemNoticeItem> {

		public FendatroNoticeAdapter(Context context) {
			super(context, noticeItems, R.layout.item_fendatro_notice);
		}

		@Override
		public void convert(ViewHolder holder, SystemNoticeItem item) {
			// Queries the database for each bound row, so the unread dot follows the stored status
			// even if the item's own field is stale.
			int status = db_Notice.getSystemNoticeStatus(
					FendatroBaseApp.getUserLoginId(), item.getUuid());
			View view_dot = holder
					.getView(R.id.compass_fendatro_notice_item_dot_iv);
			if (status == 2) {
				view_dot.setVisibility(View.INVISIBLE);
			} else {
				view_dot.setVisibility(View.VISIBLE);
			}
			holder.setText(R.id.compass_fendatro_notice_item_content_tv,
					item.getMessage());
			holder.setText(R.id.compass_fendatro_notice_item_time_tv,
					ListTimeUtil.getChatTimeSeconds(item.getTime()));
		}
	}

}
