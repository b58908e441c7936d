/*
 * Shows a guide's tags as a vertical list of icon-and-name rows. initData reads the tag list from
 * the launching intent and falls back to an empty list with a toast when none was passed.
 * setViewData then builds one row for each tag that has both a known icon resource and a non-empty
 * name, and appends each row to icnLayout. Tapping the back area closes the screen.
 */
package com.fendatro.tourist.activity.guide;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalnotra.util.AbStrUtil;
import com.dalnotra.util.L;
import com.fendatro.base.bean.TargetItemBean;
import com.fendatro.base.common.TargetsManager;
import com.fendatro.tourist.R;
import com.fendatro.tourist.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class ViewGuideTargetsActivity extends BaseActivity{
	public static final String INTENT_KEY_TARGETS_LIST = "ViewGuideTargetsActivity.INTENT_KEY_TARGETS_LIST";
	
	private View backView;
	private LinearLayout mainLayout;
	private LinearLayout icnLayout;
	
	/**
	 * Never null once initData has run; an empty list means no rows are built.
	 */
	private List<TargetItemBean> targets;

	@Override
	public void loadXml() {
		setContentView(R.layout.activity_view_guide_targets);
	}

	@Override
	public void initData(Bundle paramBundle) {
		if(getIntent()!=null){
			targets = (List<TargetItemBean>) getIntent().getSerializableExtra(INTENT_KEY_TARGETS_LIST);
		}
		// When the extra is missing, log it, tell the user, and continue with an empty list rather
		// than null.
		if(targets==null){
			L.e("Guide has no targets or something error.");
			showToast("该丸子暂无标签");
			targets = new ArrayList<TargetItemBean>();
		}
	}

	@Override
	public void initView() {
		backView = findViewById(R.id.back_layout);
		mainLayout = (LinearLayout) findViewById(R.id.main_layout);
		icnLayout = (LinearLayout) findViewById(R.id.view_guide_targets_activity_icn_layout);
	}

	@Override
	public void setViewData() {
		// Returning true for ACTION_DOWN claims each touch gesture that starts on the main layout,
		// so the gesture does not fall through to the parent.
		mainLayout.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				return event.getAction() == MotionEvent.ACTION_DOWN;
			}
		});
		backView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		
		if(targets!=null && targets.size()>0){
			for(int i=0;i<targets.size();i++){
				TargetItemBean target = targets.get(i);
				int icnRes = TargetsManager.getTargetResById(target.getTg_id());
				String icnName = target.getTg_name();
				// A tag is skipped when TargetsManager returns 0 for its id or its name is empty.
				// For example, three tags where one id has no icon give two rows.
				if(icnRes!=0&&!AbStrUtil.isEmpty(icnName)){
					//添加单项
					FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
					RelativeLayout horizontalLayout = new RelativeLayout(this);
					horizontalLayout.setLayoutParams(lp);
					horizontalLayout.setPadding(0, 0, 0, 30);
					
					RelativeLayout.LayoutParams icnLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
					ImageView icn = new ImageView(this);
					icn.setImageResource(icnRes);
					icn.setLayoutParams(icnLp);
					
					// The name is fixed at 200 pixels wide, pinned to the row's right edge and
					// kept to one line, while the icon sits at the left by default.
					RelativeLayout.LayoutParams nameLp = new RelativeLayout.LayoutParams(200, RelativeLayout.LayoutParams.WRAP_CONTENT);
					nameLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
					TextView name = new TextView(this);
					name.setText(icnName);
					name.setLayoutParams(nameLp);
					name.setTextSize(15);
					name.setTextColor(getResources().getColor(R.color.text_gray));
					name.setSingleLine(true);
					
					horizontalLayout.addView(icn);
					horizontalLayout.addView(name);
					
					icnLayout.addView(horizontalLayout);
				}
			}
		}
		
	}

}
