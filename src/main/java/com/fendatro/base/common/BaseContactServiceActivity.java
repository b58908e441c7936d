/*
 * Builds a contact screen as a list of rich-button items: a header view, a phone entry, an
 * optional quick-request entry, four online-service entries and a bottom image. setViewData uses
 * views and the drawable prepared in initView and initData, so those must run first. Scrolling
 * fades the title bar in: updateHeadView maps the header's scroll offset to an alpha using heights
 * that initHeadView measures once after the first layout. OnItemClick either opens the phone
 * dialog, sends logged-out users to login, or starts the item's intent. Subclasses supply the
 * login and chat activity classes.
 */
package com.fendatro.base.common;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalnotra.librichbutton.RichButtonBaseItem;
import com.dalnotra.librichbutton.RichButtonCustomItem;
import com.dalnotra.librichbutton.RichButtonViewItem;
import com.dalnotra.librichbutton.RichButtonWigdet;
import com.dalnotra.util.AbViewUtil;
import com.dalnotra.view.util.ViewFinder;
import com.fendatro.base.FendatroBaseActivity;
import com.fendatro.base.FendatroBaseApp;
import com.fendatro.base.message.BaseChatActivity;
import com.fendatro.base.utils.CallPhoneUtils;
import com.fendatro.lib.R;

import java.util.ArrayList;
import java.util.List;

/** 
 * 联系丸子客服
 */
public abstract class BaseContactServiceActivity extends FendatroBaseActivity implements
		RichButtonWigdet.OnRichButtonItemClickListener {
	private View view_title;
	private TextView tv_title;

	private RichButtonWigdet richButtonWigdet;

	/**
	 * Created in initItems and read by the scroll listener and initHeadView, so it stays null
	 * until setViewData builds the items.
	 */
	private View headView = null;
	private Drawable bg_title = null;

	/**
	 * Pixel bounds of the fade range; they stay 0 until initHeadView measures. maxHeight minus
	 * minHeight always equals spaceHeight, so the fade spans 80 pixels.
	 */
	private int minHeight = 0;
	private int maxHeight = 0;
	private int spaceHeight = 80;

	@Override
	public void loadXml() {
		setContentView(R.layout.activity_contact_service);
	}

	@Override
	public void initData(Bundle savedInstanceState) {
		// One ColorDrawable is reused, and its alpha is changed on every scroll update.
		bg_title = new ColorDrawable(getResources().getColor(
				R.color.title_color));
	}

	@Override
	public void initView() {
		view_title = findView(R.id.activity_contact_service_title_ll);
		tv_title = (TextView) findView(R.id.activity_contact_service_title_tv);
		findView(R.id.activity_contact_service_title_back_btn)
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						finish();
					}
				});

		richButtonWigdet = (RichButtonWigdet) ViewFinder.findViewById(this,
				R.id.contact_fendatro_service_richbuttonwigdet);
	}

	@Override
	public void setViewData() {

		// The items are built and committed before listeners are attached; this also creates
		// headView, which the code below relies on.
		richButtonWigdet.addItems(initItems()).commit();
		richButtonWigdet
				.setOnRichButtonItemClickListener(BaseContactServiceActivity.this);

		richButtonWigdet.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

				// The header's parent top turns negative as the list scrolls up, so its negation
				// is the scrolled distance in pixels. Updates are skipped while the header has no
				// parent.
				if (headView.getParent() != null) {
					updateHeadView(-((LinearLayout) headView.getParent())
							.getTop());
				}
			}
		});

		// headView is created in initItems(), so this must come after addItems(initItems()).
		// The listener removes itself and then reads heights once layout is done. Returning false
		// skips that single draw.
		headView.getViewTreeObserver().addOnPreDrawListener(
				new ViewTreeObserver.OnPreDrawListener() {

					@Override
					public boolean onPreDraw() {
						headView.getViewTreeObserver()
								.removeOnPreDrawListener(this);
						initHeadView();
						return false;
					}
				});

		// Runs before measurement, when both bounds are 0. Height 0 lands in the middle branch
		// with alpha 255*(0-0)/80 = 0, so the title starts transparent.
		updateHeadView(0);
	}

	// 获取高度参数
	private void initHeadView() {

		int titleHeight = view_title.getHeight();
		int headViewHeight = headView.getHeight();

		// Example: a header of 500 and a title of 100 give minHeight 320 and maxHeight 400. The
		// title then fades in over the last 80 pixels before the header slides under it.
		minHeight = headViewHeight - titleHeight - spaceHeight;
		maxHeight = headViewHeight - titleHeight;

	}

	// 设置透明度
	private void updateHeadView(int height) {

		float alpha = 0;

		// With bounds 320..400, a scroll of 360 gives alpha 255*40/80 = 127.5, and a scroll of 450
		// gives 255.
		if (height < minHeight) {
			alpha = 0;
		} else if (height >= minHeight && height <= maxHeight) {
			alpha = 255f * (height - minHeight) / spaceHeight;
		} else {
			alpha = 255f;
		}

		// The int cast truncates, so 127.5 becomes 127 for the 0–255 drawable alpha.
		bg_title.setAlpha((int) alpha);
		view_title.setBackgroundDrawable(bg_title);

		// The text uses the same fraction on a 0–1 scale, about 0.5 in the example above.
		AbViewUtil.setViewAlpha(tv_title, alpha / 255);

	}

	/** item */
	private List<RichButtonBaseItem> initItems() {
		// List order is display order, from the header down to the bottom image.
		List<RichButtonBaseItem> mItems = new ArrayList<RichButtonBaseItem>();

		// Inflated without a parent. The header is added as a non-clickable view item.
		headView = LayoutInflater.from(this).inflate(
				R.layout.item_contact_service_head, null);

		// headview
		mItems.add(new RichButtonViewItem(headView).setClickable(false));

		// 丸子电话
		mItems.add(new RichButtonCustomItem(R.drawable.ic_contact_service_call_us, 50,
				getString(R.string.contact_service_activity_call_us))
				.setIntent(new Intent(
						"call_phone")));

		// 快速求购
		if (getPackageName().contains(
				"com.fendatro.tourist")) {
			// Added only when the package name contains the tourist fragment. Its target comes
			// from requestPostRequestActivityClass.
			mItems.add(new RichButtonCustomItem(R.drawable.ic_contact_service_post_request, 50,
					getString(R.string.contact_service_activity_post_request_fast))
					.setIntent(
							new Intent(BaseContactServiceActivity.this,
									requestPostRequestActivityClass()))
					.setPadingTop(20));
		}

		// Each service entry opens a chat through getServiceIntent with a fixed service user id.
		mItems.add(new RichButtonCustomItem(R.drawable.service_head01, 50,
				getString(R.string.contact_service_activity_item1_name),
				getString(R.string.contact_service_activity_item1))
				.setIntent(
						getServiceIntent("543cdc530131e"))
				.setPadingTop(20).setShowLine(true));

		mItems.add(new RichButtonCustomItem(R.drawable.service_head02, 50,
				getString(R.string.contact_service_activity_item2_name),
				getString(R.string.contact_service_activity_item2))
				.setIntent(getServiceIntent("543cdd3a3962e"))
				.setShowLine(true));

		// The third service entry is the same in both branches except for its description string,
		// which depends on the package.
		if (getPackageName()
				.contains(
						"com.fendatro.tourist")) {
			mItems.add(new RichButtonCustomItem(
					R.drawable.service_head03,
					50,
					getString(R.string.contact_service_activity_item3_name),
					getString(R.string.contact_service_activity_item3_tourist))
					.setIntent(getServiceIntent("543cdb5b72faa"))
					.setShowLine(true));
		} else {
			mItems.add(new RichButtonCustomItem(
					R.drawable.service_head03,
					50,
					getString(R.string.contact_service_activity_item3_name),
					getString(R.string.contact_service_activity_item3_guide))
					.setIntent(getServiceIntent("543cdb5b72faa"))
					.setShowLine(true));
		}

		mItems.add(new RichButtonCustomItem(R.drawable.service_head04, 50,
				getString(R.string.contact_service_activity_item4_name),
				getString(R.string.contact_service_activity_item4))
				.setIntent(getServiceIntent("543cdbd83cf30")));

		// bottom
		ImageView iv = new ImageView(this);
		iv.setImageResource(R.drawable.img_common_bottom);
		// The bottom image is non-clickable, like the header.
		mItems.add(new RichButtonViewItem(iv).setClickable(false));

		return mItems;
	}

	/** 在线客服跳转 */
	private Intent getServiceIntent(String service_id) {

		// A new Intent is built on each call for the subclass-supplied chat activity. It carries
		// the service id under "user_id" and an app key extra.
		Intent intent = new Intent(this, requestMessageChatActivityClass());

		intent.putExtra("user_id", service_id);

		intent.putExtra("BaseChatActivity.INTENT_KEY_OPP_APP_KEY",
				"YOUR_APP_KEY");

		return intent;
	}

	@Override
	public void OnItemClick(View v, RichButtonBaseItem item, int position) {
		// Items with no intent show a toast. The "call_phone" action is checked before login, so
		// the phone dialog opens even for users who are not logged in. Other entries need login
		// and otherwise open the login screen instead.
		Intent intent = item.getIntent();

		if (intent == null) {
			showToast("此功能暂未开启");
		} else {
			if ("call_phone".equals(intent.getAction())) {
				CallPhoneUtils.getInstance().showPhoneDialog(
						BaseContactServiceActivity.this);

			} else if (!FendatroBaseApp.isLogin()) {
				startActivity(new Intent(BaseContactServiceActivity.this,
						requestLoginActivityClass()));
			} else {
				startActivity(intent);
			}
		}

	}
	
	/** 请求登录界面类 */
	protected abstract Class<? extends Activity> requestLoginActivityClass();
	
	/** 请求聊天界面类 */
	protected abstract Class<? extends BaseChatActivity> requestMessageChatActivityClass();
	
	/** 请求求购发布界面类 */
	protected Class<? extends Activity> requestPostRequestActivityClass(){ return null; }
	
}
