/*
 * Builds a guide-application menu from rich-button rows: a non-clickable header, one row that
 * opens a web form in an external viewer, and four rows that open CompassHelpActivity with a
 * numeric compass ID. initView wires the back button and finds the widget. setViewData adds and
 * commits the rows, then registers this activity as the click listener. OnItemClick launches the
 * row's intent, or shows a not-yet-available toast when the row has none.
 */
package com.fendatro.tourist.activity.main.compass;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.dalnotra.librichbutton.RichButtonBaseItem;
import com.dalnotra.librichbutton.RichButtonCustomItem;
import com.dalnotra.librichbutton.RichButtonViewItem;
import com.dalnotra.librichbutton.RichButtonWigdet;
import com.dalnotra.view.util.ViewFinder;
import com.fendatro.base.compass.CompassHelpActivity;
import com.fendatro.tourist.R;
import com.fendatro.tourist.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class ApplyToBeGuideActivity extends BaseActivity implements RichButtonWigdet.OnRichButtonItemClickListener {
	RichButtonWigdet richButtonWigdet;
	@Override
	public void loadXml() {
		setContentView(R.layout.activity_apply_to_be_guide);
	}

	@Override
	public void initData(Bundle savedInstanceState) {

	}

	@Override
	public void initView() {
		ViewFinder.findViewById(this, R.id.apply_to_be_guide_back_btn).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		richButtonWigdet = (RichButtonWigdet) ViewFinder.findViewById(this, R.id.apply_to_be_guide_richbuttonwigdet);
	}

	@Override
	public void setViewData() {
		// The rows are committed before the listener is attached, so the widget holds its full
		// item list by the time clicks are handled.
		richButtonWigdet.addItems(initRichButtonItems()).commit();
		//set onclick 
		richButtonWigdet.setOnRichButtonItemClickListener(this);
	}

	/**
	 * richbutton 样式
	 */
	private List<RichButtonBaseItem> initRichButtonItems() {
		List<RichButtonBaseItem> items = new ArrayList<>();

		// The header is inflated with no parent and made unclickable, so it acts only as a banner
		// above the rows.
		items.add(new RichButtonViewItem(LayoutInflater.from(this).inflate(R.layout.item_apply_to_be_guide_head,null)).setClickable(false));
		
		items.add(new RichButtonCustomItem(R.drawable.apply_to_be_guide_icon01, 50, "现在申请成为丸子").setIntent(getWebItemIntent("现在申请成为丸子","http://www.mikecrm.com/f.php?t=uwEHZ3")).setPadingTop(20));
		// Each integer given to getLocItemIntent becomes the compass ID extra on the help-screen
		// intent.
		items.add(new RichButtonCustomItem(R.drawable.apply_to_be_guide_icon02, 40, "\"丸子\"是什么").setIntent(getLocItemIntent(18)).setPadingTop(20).setShowLine(true));
		items.add(new RichButtonCustomItem(R.drawable.apply_to_be_guide_icon03, 40, "什么人可以成为丸子").setIntent(getLocItemIntent(19)).setShowLine(true));
		items.add(new RichButtonCustomItem(R.drawable.apply_to_be_guide_icon04, 40, "申请流程什么样").setIntent(getLocItemIntent(20)).setShowLine(true));
		items.add(new RichButtonCustomItem(R.drawable.apply_to_be_guide_icon05, 40, "\"丸子\"的责任和义务").setIntent(getLocItemIntent(21)));
		
		return items;
	}
	
	private Intent getWebItemIntent(String title,String url) {
		Uri uri = Uri.parse("http://www.mikecrm.com/f.php?t=uwEHZ3");
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		return intent;
	}
	private Intent getLocItemIntent(int compass_id) {
		// The extra key is written here as a literal string, not a shared constant.
		Intent intent = new Intent(this, CompassHelpActivity.class);
		intent.putExtra("CompassHelpActivity.INTENT_KEY_COMPASS_ID", compass_id);
		return intent;
	}

	@Override
	public void OnItemClick(View v, RichButtonBaseItem item, int position) {
		// Any row without an intent shows a toast instead of starting an activity.
		Intent intent = item.getIntent();
		if(intent==null){
			showToast("此功能暂未开启");
		}else{
			startActivity(intent);
		}
	}

}
