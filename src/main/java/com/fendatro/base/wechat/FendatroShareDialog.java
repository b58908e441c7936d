/*
 * A share dialog with two side-by-side choices: a WeChat friend chat on the left and the WeChat
 * friend circle on the right. The constructor stores the listener and then builds every view in
 * code: a horizontal row holding two equally weighted cells, each with one text label that shows
 * an icon above its text. A tap on either label first reports the choice to the listener, passing
 * true for a friend chat and false for the circle. It then closes the dialog. Tapping outside the
 * dialog closes it without any callback.
 */
package com.fendatro.base.wechat;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fendatro.base.utils.FendatroCustomDialog;
import com.fendatro.lib.R;

public class FendatroShareDialog extends FendatroCustomDialog {

	public interface FendatroShareListener{
		public void onShareClicked(boolean toPerson);
	}
	
	/**
	 * May be null. The click handlers then only dismiss the dialog.
	 */
	private FendatroShareListener listener;
	
	/**
	 * The listener is stored before initShareView so the dialog is complete once the constructor
	 * returns.
	 */
	public FendatroShareDialog(Context context, FendatroShareListener listener) {
		super(context);
		this.listener = listener;
		initShareView();
	}
	
	private void initShareView(){
		setTitleText("分享");
		setTitleHeight(130);
		setDialogBackgroundColor(getResources().getColor(R.color.white));
		
		LinearLayout cusLayout = new LinearLayout(mContext);
		cusLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		
		RelativeLayout rLayout1 = new RelativeLayout(mContext);
		// A width of 0 with weight 1 in both cells splits the row evenly between the two choices.
		LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
        llp.weight = 1;
		rLayout1.setLayoutParams(llp);
		rLayout1.setGravity(Gravity.CENTER);
		// The 90 of vertical padding makes each cell much taller than its label.
		rLayout1.setPadding(0, 90, 0, 90);
		
		TextView lTextView = new TextView(mContext);
		lTextView.setPadding(10, 10, 10, 10);
		lTextView.setText("微信好友");
		// Only the top drawable is set, so the icon sits above the text.
		lTextView.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.share_wechat_friends), null, null);
		lTextView.setCompoundDrawablePadding(10);
		lTextView.setGravity(Gravity.CENTER);
		lTextView.setTextSize(14);
		lTextView.setTextColor(getResources().getColor(R.color.text_theme_color));
		lTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if( listener != null ){
					// true marks a share to a single friend chat.
					listener.onShareClicked(true);
				}
				// The dialog closes on every tap, even when no listener is set.
				dismiss();	
			}
		});
		lTextView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		rLayout1.addView(lTextView);
		
		RelativeLayout rLayout2 = new RelativeLayout(mContext);
		LinearLayout.LayoutParams rlp = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
        rlp.weight = 1;
		rLayout2.setLayoutParams(rlp);
		rLayout2.setGravity(Gravity.CENTER);
		rLayout2.setPadding(0, 90, 0, 90);
		
		TextView rTextView = new TextView(mContext);
		rTextView.setPadding(10, 10, 10, 10);
		rTextView.setText("微信朋友圈");
		rTextView.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.share_wechat_circle_of_friends), null, null);
		rTextView.setCompoundDrawablePadding(10);
		rTextView.setGravity(Gravity.CENTER);
		rTextView.setTextSize(14);
		rTextView.setTextColor(getResources().getColor(R.color.text_theme_color));
		rTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if( listener != null ){
					// false marks a share to the friend circle.
					listener.onShareClicked(false);
				}
				dismiss();	
			}
		});
		rTextView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		rLayout2.addView(rTextView);
		
		// Add order fixes the layout: friend chat on the left, friend circle on the right.
		cusLayout.addView(rLayout1);
		cusLayout.addView(rLayout2);
		
		setCustomContent(cusLayout);
		
		// An outside tap dismisses the dialog without calling the listener.
		setCanceledOnTouchOutside(true);
	}
}
