/*
 * Builds the guide menu screen: a RichButtonWigdet list with a header view, a footer image and
 * grouped entries, each opening CompassHelpActivity with its own guide id. Entries and ids depend
 * on the package name. Builds whose package contains com.fendatro.guide get different cancellation
 * and no-show entries and an extra policy section. After the first layout pass the title bar and
 * header heights are measured, and scrolling then switches the title bar between a colored
 * background with visible text and a textless one without a background. It also starts
 * CompassHelp.initCompass so the guide cache can fill while the menu is shown.
 */
package com.fendatro.base.compass;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalnotra.librichbutton.RichButtonBaseItem;
import com.dalnotra.librichbutton.RichButtonCustomItem;
import com.dalnotra.librichbutton.RichButtonViewItem;
import com.dalnotra.librichbutton.RichButtonWigdet;
import com.fendatro.base.FendatroBaseActivity;
import com.fendatro.lib.R;

import java.util.ArrayList;
import java.util.List;

public class CompassUseFendatroActivity extends FendatroBaseActivity {

	private View view_title;
	private ImageButton btn_back;
	private TextView tv_title;
	private View head_view;
	RichButtonWigdet richButtonWigdet;
	/**
	 * Both heights are set in initHeadView on the first pre-draw and stay 0 before that.
	 * updateHeadView is only reached through the scroll listener added in that same callback, so
	 * it always sees measured values.
	 */
	int headViewHeight = 0;
	int titleHeight = 0;

	@Override
	public void loadXml() {
		this.setContentView(R.layout.activity_compass_use_fendatro);
	}

	@Override
	public void initData(Bundle arg0) {
	}

	@Override
	public void initView() {
		view_title = findViewById(R.id.compass_use_fendatro_title_view);
		btn_back = (ImageButton) findViewById(R.id.compass_use_fendatro_back_btn);
		tv_title = (TextView) findViewById(R.id.compass_use_fendatro_title_tv);
		richButtonWigdet = (RichButtonWigdet) findViewById(R.id.compass_use_fendatro_richbuttonwigdet);
	}

	@Override
	public void setViewData() {

		// head headView
		head_view = getLayoutInflater().inflate(R.layout.activity_compass_use_fendatro_headview, null);
		// The header's offset in the list later drives the title bar change in onScroll.
		richButtonWigdet.addHeaderView(head_view);
		// foot
		ImageView footView = new ImageView(this);
		footView.setImageResource(R.drawable.img_common_bottom);
		richButtonWigdet.addFooterView(footView);

		// Each custom item carries an Intent from getRichIntent, while section header rows are
		// built as RichButtonViewItem and set unclickable.
		richButtonWigdet.addItems(initRichItems()).commit();
		richButtonWigdet.setOnRichButtonItemClickListener(new RichButtonWigdet.OnRichButtonItemClickListener() {

			@Override
			public void OnItemClick(View view, RichButtonBaseItem item, int position) {

				// An item without an Intent shows a not-yet-available toast instead of starting an
				// activity. Every custom entry built in initRichItems sets one.
				Intent intent = item.getIntent();
				if (intent == null) {
					showToast("此功能暂未开启");
				} else {
					startActivity(intent);
				}
			}
		});

		// Heights are only known after layout, so they are read in the first pre-draw callback.
		// The callback removes itself so that it runs once.
		richButtonWigdet.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

			@Override
			public boolean onPreDraw() {
				richButtonWigdet.getViewTreeObserver().removeOnPreDrawListener(this);
				initHeadView();

				richButtonWigdet.setOnScrollListener(new AbsListView.OnScrollListener() {

					@Override
					public void onScrollStateChanged(AbsListView view, int scrollState) {
					}

					@Override
					public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
						// Once the header is off screen it is no longer a child of the list, so
						// indexOfChild returns -1 and Integer.MAX_VALUE is passed to keep the
						// title in its colored state. Otherwise -getTop() is how far the header
						// has scrolled above the list's top.
						updateHeadView(view.indexOfChild(head_view) < 0 ? Integer.MAX_VALUE
								: -head_view.getTop());
					}
				});

				// Returning false cancels this one draw pass. The listener is already removed, so
				// later frames draw normally.
				return false;
			}
		});

		btn_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Starting the load here lets CompassHelp's cache fill before an entry is picked. For ids
		// 1-4, CompassHelpActivity fetches from the server if the cache is not ready yet.
		CompassHelp.initCompass(this);
	}

	private List<RichButtonBaseItem> initRichItems() {
		// Items are listed in display order, each section header row followed by its entries.
		// setShowLine(false) marks the last entry of every section except the single-entry policy
		// section.
		List<RichButtonBaseItem> itemList = new ArrayList<>();

		LayoutInflater mLInflater = LayoutInflater.from(this);

		// 父item01
		View view01 = mLInflater.inflate(R.layout.item_compass_parent_use_fendatro, null);
		((TextView) view01.findViewById(R.id.compass_parent_use_fendatro_tv)).setText("了解");
		// 父item02
		View view02 = mLInflater.inflate(R.layout.item_compass_parent_use_fendatro, null);
		((TextView) view02.findViewById(R.id.compass_parent_use_fendatro_tv)).setText("费用");
		// 父item03
		View view03 = mLInflater.inflate(R.layout.item_compass_parent_use_fendatro, null);
		((TextView) view03.findViewById(R.id.compass_parent_use_fendatro_tv)).setText("细节");
		// 父item04
		View view04 = mLInflater.inflate(R.layout.item_compass_parent_use_fendatro, null);
		((TextView) view04.findViewById(R.id.compass_parent_use_fendatro_tv)).setText("信任");
		// 父item05
		View view05 = mLInflater.inflate(R.layout.item_compass_parent_use_fendatro, null);
		((TextView) view05.findViewById(R.id.compass_parent_use_fendatro_tv)).setText("政策");

		// Section header rows are set unclickable, and only the custom entries carry an Intent.
		itemList.add(new RichButtonViewItem(view01).setClickable(false));
		// Ids 1-4 in this section are the ones CompassHelpActivity maps to server content ids. The
		// higher ids used below are loaded from its database.
		itemList.add(new RichButtonCustomItem(R.drawable.compass_use_fendatro_wanzidiqiu, 30, "丸子地球是什么").setTitleSize(14).setShowLine(true)
				.setIntent(getRichIntent(1)));
		itemList.add(new RichButtonCustomItem(R.drawable.compass_use_fendatro_landlord, 30, "什么人可以成为丸子").setTitleSize(14).setShowLine(true)
				.setIntent(getRichIntent(2)));
		itemList.add(new RichButtonCustomItem(R.drawable.compass_use_fendatro_booking_process, 30, "预定流程什么样").setTitleSize(14).setShowLine(true)
				.setIntent(getRichIntent(3)));
		itemList.add(new RichButtonCustomItem(R.drawable.compass_use_fendatro_trip, 30, "谁来制定行程").setTitleSize(14).setShowLine(false)
				.setIntent(getRichIntent(4)));

		itemList.add(new RichButtonViewItem(view02).setClickable(false));
		itemList.add(new RichButtonCustomItem(R.drawable.compass_use_fendatro_cost_calculation, 30, "丸子费用怎么计算").setTitleSize(14).setShowLine(true)
				.setIntent(getRichIntent(5)));
		itemList.add(new RichButtonCustomItem(R.drawable.compass_use_fendatro_oil_fee, 30, "油费怎么计算").setTitleSize(14).setShowLine(true)
				.setIntent(getRichIntent(6)));
		itemList.add(new RichButtonCustomItem(R.drawable.compass_use_fendatro_stop_driving, 30, "关于停车费和过路费").setTitleSize(14).setShowLine(true)
				.setIntent(getRichIntent(7)));
		// Id 25 sits between 7 and 8 in display order. The numbers are guide keys passed to
		// CompassHelpActivity, not list positions.
		itemList.add(new RichButtonCustomItem(R.drawable.compass_use_fendatro_ticket, 30, "门票怎么算").setTitleSize(14).setShowLine(true)
				.setIntent(getRichIntent(25)));
		itemList.add(new RichButtonCustomItem(R.drawable.compass_use_fendatro_shuttle_machine, 30, "接送机怎么算").setTitleSize(14).setShowLine(true)
				.setIntent(getRichIntent(8)));
		itemList.add(new RichButtonCustomItem(R.drawable.compass_use_fendatro_timeout, 30, "丸子服务超时怎么算").setTitleSize(14).setShowLine(false)
				.setIntent(getRichIntent(9)));

		itemList.add(new RichButtonViewItem(view03).setClickable(false));
		// When the package name contains com.fendatro.guide the cancellation entry opens id 23;
		// any other package opens id 10.
		if (getPackageName().contains("com.fendatro.guide")) {
			itemList.add(new RichButtonCustomItem(R.drawable.compass_use_fendatro_to_cancel_trip, 30, "行程取消了怎么办").setTitleSize(14).setShowLine(true)
					.setIntent(getRichIntent(23)));
		} else {
			itemList.add(new RichButtonCustomItem(R.drawable.compass_use_fendatro_to_cancel_trip, 30, "行程取消了怎么办").setTitleSize(14).setShowLine(true)
					.setIntent(getRichIntent(10)));
		}
		itemList.add(new RichButtonCustomItem(R.drawable.compass_use_fendatro_landlord_accommodation, 30, "丸子住宿怎么解决").setTitleSize(14).setShowLine(true)
				.setIntent(getRichIntent(11)));
		itemList.add(new RichButtonCustomItem(R.drawable.compass_use_fendatro_landlord_meal, 30, "是否和丸子一起吃饭").setTitleSize(14).setShowLine(true)
				.setIntent(getRichIntent(12)));
		itemList.add(new RichButtonCustomItem(R.drawable.compass_use_fendatro_hotel_reservation, 30, "酒店怎么订").setTitleSize(14).setShowLine(false)
				.setIntent(getRichIntent(13)));

		// The 政策 section and its id 22 appear only when the package name contains com.fendatro.guide.
		if (getPackageName().contains("com.fendatro.guide")) {
			itemList.add(new RichButtonViewItem(view05).setClickable(false));
			itemList.add(new RichButtonCustomItem(R.drawable.compass_use_fendatro_off_shelf, 30, "下架政策").setTitleSize(14).setShowLine(true)
					.setIntent(getRichIntent(22)));
		}

		itemList.add(new RichButtonViewItem(view04).setClickable(false));
		itemList.add(new RichButtonCustomItem(R.drawable.compass_use_fendatro_service_quality, 30, "服务品质如何保障").setTitleSize(14).setShowLine(true)
				.setIntent(getRichIntent(14)));
		itemList.add(new RichButtonCustomItem(R.drawable.compass_use_fendatro_accident, 30, "行程中发生意外怎么办").setTitleSize(14).setShowLine(true)
				.setIntent(getRichIntent(15)));
		itemList.add(new RichButtonCustomItem(R.drawable.compass_use_fendatro_disputes, 30, "出现纠纷怎么办").setTitleSize(14).setShowLine(true)
				.setIntent(getRichIntent(16)));
		// Same split here: the guest-side wording with id 24 under com.fendatro.guide, otherwise id
		// 17.
		if (getPackageName().contains("com.fendatro.guide")) {
			itemList.add(new RichButtonCustomItem(R.drawable.compass_use_fendatro_miss_me, 30, "客人没出现我怎么办").setTitleSize(14).setShowLine(false)
					.setIntent(getRichIntent(24)));
		} else {
			itemList.add(new RichButtonCustomItem(R.drawable.compass_use_fendatro_miss_me, 30, "丸子没出现我怎么办").setTitleSize(14).setShowLine(false)
					.setIntent(getRichIntent(17)));
		}
		return itemList;
	}

	/**
	 * The argument is the guide id, not a list position. CompassHelpActivity treats 0 as missing
	 * and closes, so every call here passes a non-zero id.
	 */
	private Intent getRichIntent(int position) {
		Intent intent = new Intent(CompassUseFendatroActivity.this, CompassHelpActivity.class);
		intent.putExtra(CompassHelpActivity.INTENT_KEY_COMPASS_ID, position);
		return intent;
	}

	private void initHeadView() {
		// Called once from the pre-draw callback, when both views have been laid out and report
		// real heights.
		titleHeight = view_title.getHeight();
		headViewHeight = head_view.getHeight();
	}

	private void updateHeadView(int top) {
		// Example: with a 600 px header and a 150 px title, the title turns colored once top
		// reaches 450, meaning the header has scrolled 450 px up. It stays colored at any larger
		// offset.
		if (top >= headViewHeight - titleHeight) {
			view_title.setBackgroundColor(getResources().getColor(R.color.title_color));
			tv_title.setVisibility(View.VISIBLE);
		} else {
			tv_title.setVisibility(View.GONE);
			// Below the threshold, the title text is hidden and the background removed.
			view_title.setBackgroundDrawable(null);
		}
	}

}
