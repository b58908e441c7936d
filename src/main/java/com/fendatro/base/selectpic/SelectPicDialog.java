/*
 * Builds a dialog offering two side-by-side choices, gallery and camera, split by a thin vertical
 * divider, plus a cancel button. Each choice is a label made by createChoice that reports its
 * fixed index to the caller's listener and then closes the dialog. The whole layout is assembled
 * in the constructor, so the dialog is ready to show once it is built.
 */
package com.fendatro.base.selectpic;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fendatro.base.utils.FendatroCustomDialog;
import com.fendatro.lib.R;

/**
 * 选择图片来源（相册或拍照）的对话框。listener的which：0 相册，1 拍照；点击后对话框关闭
 */
public class SelectPicDialog extends FendatroCustomDialog {

	public SelectPicDialog(Activity activity, final DialogInterface.OnClickListener listener) {
		super(activity);
		final FendatroCustomDialog dialog = this;
		LinearLayout cusLayout = new LinearLayout(activity);
		// The height of 150 is in pixels.
		cusLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, 150));
		
		// A 1-pixel-wide divider that fills the row height, placed between the two labels.
		View lineView = new View(activity);
		lineView.setBackgroundColor(getResources().getColor(R.color.common_line_gray));
		lineView.setLayoutParams(new ViewGroup.LayoutParams(1, ViewGroup.LayoutParams.FILL_PARENT));

		// Child order sets the layout: the gallery label (which 0) on the left, the divider, then
		// the camera label (which 1) on the right.
		cusLayout.addView(createChoice(activity, "相册", 0, listener));
		cusLayout.addView(lineView);
		cusLayout.addView(createChoice(activity, "拍照", 1, listener));
		dialog.setTitleText("选择照片");
		dialog.setCustomContent(cusLayout);
		dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
	}

	/** 一个选项：点击后以which回调listener并关闭对话框 */
	private TextView createChoice(Activity activity, String text, final int which, final DialogInterface.OnClickListener listener) {
		TextView textView = new TextView(activity);
		textView.setText(text);
		textView.setGravity(Gravity.CENTER);
		textView.setTextSize(16);
		textView.setTextColor(getResources().getColor(R.color.text_theme_color));
		// Zero width with weight 1 on both labels splits the row evenly around the 1-pixel
		// divider.
		LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.FILL_PARENT);
		llp.weight = 1;
		textView.setLayoutParams(llp);
		textView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The listener runs before dismiss, with this dialog passed as the
				// DialogInterface, so the caller reacts while the dialog is still showing.
				listener.onClick(SelectPicDialog.this, which);
				dismiss();
			}
		});
		return textView;
	}
}
