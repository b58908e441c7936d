/*
 * Service tab of the main menu, with three rich-button rows: contact service, booking instructions
 * and notices. Clicking a row launches its intent, except the notice row at position 2, which
 * requires login and otherwise asks the user to log in. The notice row's unread badge is
 * recomputed from the local notice store on resume, on login and on each SystemNoticeItem event,
 * and is cleared to zero on logout. EventBus registration happens in setViewData and is undone in
 * onDestroy.
 */
package com.fendatro.tourist.activity.main.compass;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dalnotra.librichbutton.RichButtonBaseItem;
import com.dalnotra.librichbutton.RichButtonCustomItem;
import com.dalnotra.librichbutton.RichButtonWigdet;
import com.fendatro.base.compass.CompassUseFendatroActivity;
import com.fendatro.base.compass.FendatroNoticeActivity;
import com.fendatro.base.message.bean.SystemNoticeItem;
import com.fendatro.tourist.R;
import com.fendatro.tourist.activity.common.ContactServiceActivity;
import com.fendatro.tourist.app.FendatroApp;
import com.fendatro.tourist.base.BaseMainMenuFragment;

import de.greenrobot.event.EventBus;

public class MainCompassFragment extends BaseMainMenuFragment {
	private RichButtonWigdet richButtonWigdet;

	public static final MainCompassFragment newInstance() {
		MainCompassFragment f = new MainCompassFragment();
		return f;
	}

	@Override
	protected int requestLayoutId() {
		return R.layout.fragment_main_tab_service;
	}

	@Override
	protected void initView(View rootView) {
		richButtonWigdet = (RichButtonWigdet) rootView.findViewById(R.id.fragment_main_tab_service_richbutton);
		((TextView) findView(R.id.tv_title_middle)).setText("客服");
	}

	@Override
	protected void setViewData(Bundle savedInstanceState) {
		// Insertion order fixes the row positions as 0, 1 and 2. Both the click handler and the
		// badge refresh treat position 2 as the notice row, so any reordering must update both.
		richButtonWigdet.addItem(new RichButtonCustomItem(R.drawable.compass_main_customer_service, 50, "联系客服").setTitleSize(16).setPadingTop(20).setIntent(new Intent(getActivity(), ContactServiceActivity.class)))
				.addItem(new RichButtonCustomItem(R.drawable.compass_main_guide_to_the_use, 50, "预定说明").setTitleSize(16).setPadingTop(20).setIntent(new Intent(getActivity(), CompassUseFendatroActivity.class)))
				.addItem(new RichButtonCustomItem(R.drawable.compass_main_notice, 50, "丸子地球通知").setTitleSize(16).setPadingTop(20).setIntent(new Intent(getActivity(), FendatroNoticeActivity.class))).commit();

		richButtonWigdet.setOnRichButtonItemClickListener(new RichButtonWigdet.OnRichButtonItemClickListener() {
			@Override
			public void OnItemClick(View v, RichButtonBaseItem item, int position) {
				Intent intent = item.getIntent();
				if (intent == null) {
					showToast("此功能暂未开启");
				} else {
					// Only the notice row is gated on login; the other rows open without it.
					if (position == 2 && !FendatroApp.isLogin()) {//如果没有登录
						showAlertDialog1("", "您还未登录，请先登录!", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// Login is started before the dialog is dismissed, and the notice
								// screen is not opened from here.
								FendatroApp.getInstance().startLoginScreen();
								dialog.dismiss();
							}
						});
					} else {//已登录
						startActivity(intent);
					}
				}
			}
		});
		
		// This must stay paired with the unregister call in onDestroy, or events would reach a
		// destroyed fragment.
		EventBus.getDefault().register(this);

	}
	

	@Override
	public void onResume() {
		super.onResume();
		refreshSysMessageNum();
	};

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	//刷新未读系统消息的数量
	private void refreshSysMessageNum() {
		// Counts unread notices of type 9 for the current login ID in the local notice database.
		int sysMessageNum = FendatroApp.getInstance().getDb_Notice().getSystemNoticeUnReadNumByType(FendatroApp.getUserLoginId(), 9);
		refreshSysMessageNum(sysMessageNum);
	}

	private void refreshSysMessageNum(int num) {
		//刷新地球通知的未读数量
		if (richButtonWigdet != null) {
			RichButtonBaseItem item = richButtonWigdet.childAtPostion(2);
			// The instanceof check also excludes null, and commit redraws the row so the new count
			// is shown.
			if (item != null && item instanceof RichButtonCustomItem) {
				RichButtonCustomItem customItem = (RichButtonCustomItem) item;
				customItem.setNum(num);
				richButtonWigdet.commit();
			}
		}
	}
	
	/**
	 * 监听 系统消息的事件 可用于刷新ui显示
	 * @param event
	 */
	public void onEventMainThread(SystemNoticeItem event) {
		// EventBus delivers this method on the main thread, so the badge can be updated here
		// directly.
		refreshSysMessageNum();
	};

	@Override
	public void onLogin() {
		refreshSysMessageNum();
	}

	@Override
	public void onLogout() {
		// On logout the badge is zeroed directly, without querying the database.
		refreshSysMessageNum(0);
	}
}
