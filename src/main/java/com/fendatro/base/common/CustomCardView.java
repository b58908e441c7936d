/*
 * Inflates a card layout into this LinearLayout and fills an image, a title, a subtitle, an
 * optional third line and optional content text from stored fields. Every setCardViewData overload
 * funnels into the seven-argument form, which stores all fields and then rewrites every child view
 * through resetViewData, so the views show the last full set of values. A separate click setter
 * puts one listener on the card and controls a settings label. Construction runs init, which must
 * look up the child views before any data is pushed into them.
 */
package com.fendatro.base.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalnotra.util.AbStrUtil;
import com.fendatro.lib.R;

/**
 * 自定义卡片样式View
 * 
 */
public class CustomCardView extends LinearLayout {

	private Context mContext;

	// 上层根布局
	private View mRootView;

	// ImageView
	private ImageView imageView;
	// TextView
	private TextView titleTextView;
	private TextView subTitleTextView;

	private TextView settingTextView;
    /**
     * The getters hand out the live child views, so callers can restyle them. Any text set through
     * them is overwritten by the next setCardViewData call.
     */
    public TextView getTitleView() {
		return titleTextView;
	}

	public TextView getSubTitleView() {
		return subTitleTextView;
	}

	public TextView getThirdView() {
		return thirdTextView;
	}
	public TextView getContentView() {
		return contentTextView;
	}

	private TextView thirdTextView;
	private TextView contentTextView;

	// 对应的数据
	private int imageResourceId;
	private String title;
	private String subTitle;
	private String thirdTxt;
	private String content;

	/**
	 * These flags alone decide visibility. When a flag is false, the matching text field is stored
	 * but never shown.
	 */
	private boolean isThirdShown;
	private boolean isContentShown;

	// 点击事件监听器
	private OnClickListener listener;

	public CustomCardView(Context context) {
		super(context);
		init(context);
	}

	public CustomCardView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	/**
	 * Passes false, so the settings label stays hidden. The default text "设置" is still written
	 * into it.
	 */
	public void setOnCardClickListener(OnClickListener listener) {
		setOnCardClickListener(listener, false);
	}

	public void setOnCardClickListener(OnClickListener listener,
			boolean isShowSetTxt) {
		setOnCardClickListener(listener, isShowSetTxt, "设置");
	}

	/**
	 * The label's text is set even when it is hidden. mRootView is the card itself, because
	 * inflating into this returns this, so the whole card receives the click.
	 */
	public void setOnCardClickListener(OnClickListener listener,
			boolean isShowSetTxt, String setTxt) {
		if (isShowSetTxt) {
			settingTextView.setVisibility(View.VISIBLE);
		} else {
			settingTextView.setVisibility(View.GONE);
		}
		settingTextView.setText(setTxt);
		this.listener = listener;
		mRootView.setOnClickListener(this.listener);
	}

	/**
	 * The short overloads pass null for any missing string and false for any flag. For example,
	 * the four-argument form with content sets contentShow to true and keeps the third line
	 * hidden.
	 */
	public void setCardViewData(int imageResourceId) {
		setCardViewData(imageResourceId, null, null, false, null, false, null);
	}

	public void setCardViewData(int imageResourceId, String title) {
		setCardViewData(imageResourceId, title, null, false, null, false, null);
	}

	public void setCardViewData(int imageResourceId, String title,
			String subTitle) {
		setCardViewData(imageResourceId, title, subTitle, false, null, false,
				null);
	}

	public void setCardViewData(int imageResourceId, String title,
			String subTitle, String content) {
		setCardViewData(imageResourceId, title, subTitle, false, null, true,
				content);
	}

	public void setCardViewData(int imageResourceId, String title,
			String subTitle, boolean thirdShow, String thirdTxt) {
		setCardViewData(imageResourceId, title, subTitle, thirdShow, thirdTxt,
				false, null);
	}

	public void setCardViewData(int imageResourceId, String title,
			String subTitle, boolean thirdShow, String thirdTxt,
			boolean contentShow, String content) {
		// Every field is assigned before resetViewData runs, because that method reads only these
		// fields.
		this.imageResourceId = imageResourceId;
		this.title = title;
		this.subTitle = subTitle;

		this.isThirdShown = thirdShow;
		this.thirdTxt = thirdTxt;

		this.isContentShown = contentShow;
		this.content = content;
		resetViewData();
	}

	private void init(Context context) {
		this.mContext = context;
		// Inflating with this as the root attaches the layout's children to the card and returns
		// the card. That is why the findViewById lookups in initView search inside it.
		mRootView = LayoutInflater.from(context).inflate(
				R.layout.view_custom_card, this);
		initView();
		// Runs with the default field values (id 0, null strings, both flags false). The third
		// line, the content and the settings label therefore start hidden.
		setViewData();
	}

	private void initView() {
		imageView = (ImageView) mRootView
				.findViewById(R.id.custom_card_view_iv);
		titleTextView = (TextView) mRootView
				.findViewById(R.id.custom_card_view_title_tv);
		settingTextView = (TextView) mRootView
				.findViewById(R.id.custom_card_view_setting_tv);
		subTitleTextView = (TextView) mRootView
				.findViewById(R.id.custom_card_view_sub_title_tv);
		thirdTextView = (TextView) mRootView
				.findViewById(R.id.custom_card_view_third_tv);
		contentTextView = (TextView) mRootView
				.findViewById(R.id.custom_card_view_content_tv);
	}

	private void setViewData() {
		settingTextView.setVisibility(View.GONE);
		resetViewData();
	}

	private void resetViewData() {
		// Null strings pass through AbStrUtil.stringNotNull before setText. This includes the
		// nulls filled in by the short overloads.
		imageView.setImageResource(imageResourceId);
		titleTextView.setText(AbStrUtil.stringNotNull(title));
		subTitleTextView.setText(AbStrUtil.stringNotNull(subTitle));
		// A hidden line keeps its old text, since setText runs only on the visible branch.
		if (isThirdShown) {
			thirdTextView.setVisibility(View.VISIBLE);
			thirdTextView.setText(AbStrUtil.stringNotNull(thirdTxt));
		} else {
			thirdTextView.setVisibility(View.GONE);
		}
		if (isContentShown) {
			contentTextView.setVisibility(View.VISIBLE);
			contentTextView.setText(AbStrUtil.stringNotNull(content));
		} else {
			contentTextView.setVisibility(View.GONE);
		}
	}

}
