/*
 * Shows one area's recommendations, a header image and name taken from intent extras, a scroll
 * view whose title bar fades in as the header scrolls off, and a card of recommendation types. The
 * fade range is measured once in a pre-draw listener from the header, title bar and description
 * heights. The scroll listener then maps the scroll offset into an alpha in that range. Picking a
 * type opens RecommendListActivity filtered by this area.
 */
package com.fendatro.tourist.activity.main.menu01.recommend;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalnotra.listner.TouchDark;
import com.dalnotra.view.scrollview.FinalScrollView;
import com.dalnotra.view.scrollview.OnScrollChangedListener;
import com.fendatro.base.helper.BitmapHelper;
import com.fendatro.base.recommend.RecommendTypeView;
import com.fendatro.tourist.R;
import com.fendatro.tourist.base.BaseActivity;
import com.fendatro.tourist.constant.FendatroUrl;

public class DiscoverAreaRecommendActivity extends BaseActivity {

	private RecommendTypeView recommendTypeView;
	
	private FinalScrollView finalScrollView;
	private ImageView iv_head;
	private TextView tv_title;	//标题
	private TextView tv_area;	//地区名称
	private View view_title;
	private View headView;		//头部
	private View view_description;	//介绍栏
	
	/**
	 * One drawable made in initData; every scroll changes its alpha and sets it again as the title
	 * background.
	 */
	private Drawable bg_title = null;
	//参数
	private String area_id = "";
	private String area_name = "";
	
	/**
	 * Both stay 0 until the pre-draw listener measures the layout.
	 */
	private int minHeight = 0;
	private int maxHeight = 0;
	/**
	 * Overwritten with the description bar's measured height before it is used.
	 */
	private static int startChangeDevide = 100;
	
	@Override
	public void loadXml() {
		setContentView(R.layout.activity_discover_area_recommend);

	}

	@Override
	public void initData(Bundle savedInstanceState) {
		// The "keyword" extra holds the area id, used in the header image URL and as the list
		// filter.
		area_id = getIntent().getStringExtra("keyword");
		area_name = getIntent().getStringExtra("area_name");
		
		bg_title = new ColorDrawable(getResources().getColor(R.color.title_color));
	}

	@Override
	public void initView() {
		view_title = findView(R.id.activity_discover_area_recommend_title_ll);
		tv_title = (TextView) findView(R.id.activity_discover_area_recommend_title_tv);
		View view_back = findView(R.id.activity_discover_area_recommend_title_back_btn);
		view_back.setOnTouchListener(new TouchDark());
		view_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		finalScrollView = (FinalScrollView) findView(R.id.activity_discover_area_recommend_sv);
		finalScrollView.setOnScrollChangedListener(new OnScrollChangedListener() {
			
			@Override
			public void onScrollChanged(int left, int top, int oldLeft, int oldTop) {
				int alpha = 0;
				// Integer linear fade; e.g. header 600, title 100, description 150 gives min 350
				// and max 500, so top 425 yields 75*255/150 = 127.
				if(top < minHeight){
					alpha = 0;
				}else if(top >= minHeight && top <= maxHeight){
					alpha = (top - minHeight)*255/(maxHeight - minHeight);
				}else{
					alpha = 255;
				}
				
				updateTitleBackground(alpha);
			}
			
			@Override
			public void onScrollBottom() {
				
			}
		});
		
		headView = findView(R.id.activity_discover_area_recommend_headview);
		headView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
			
			@Override
			public boolean onPreDraw() {
				// Removed at once so the heights are measured only once; returning false skips
				// drawing this one frame.
				headView.getViewTreeObserver().removeOnPreDrawListener(this);
				int heightTitle = view_title.getHeight();
				int heightHead = headView.getHeight();
				
				// view_description is found further down in initView, but this callback runs only
				// at the first draw, after it is set.
				startChangeDevide = view_description.getHeight();
				minHeight = (heightHead - heightTitle - startChangeDevide);
				maxHeight = (heightHead - heightTitle);
				return false;
			}
		});
		iv_head = (ImageView) findView(R.id.activity_discover_area_recommend_headview_iv);
		tv_area = (TextView) findView(R.id.activity_discover_area_recommend_headview_area_name_tv);
		view_description = findView(R.id.activity_discover_area_recommend_description_view);
		
		recommendTypeView = (RecommendTypeView) findView(R.id.activity_discover_area_recommend_cardview);
		recommendTypeView.setOnItemClickListener(new RecommendTypeView.OnItemClickListener() {
			@Override
			public void onItemClick(View v, int recommendType) {
				Intent intent = new Intent(DiscoverAreaRecommendActivity.this,RecommendListActivity.class);
				intent.putExtra("RecommendListActivity.ITNENT_KEY_AREA_ID", area_id);
				// Every type card here opens the list with status 9 and items clickable, plus this
				// area's id.
				intent.putExtra("RecommendListActivity.INTENT_KEY_RECOMMEND_STATUS", 9);
		    	intent.putExtra("RecommendListActivity.ITNENT_KEY_RECOMMEND_CLASS", recommendType);
		    	intent.putExtra("RecommendListActivity.INTENT_KEY_IS_ITEM_CLICKABLE", true);
		    	startActivity(intent);
			}
		});
	}
	
	@Override
	public void setViewData() {
		// The header image URL is the top-picture path plus the area id and ".jpg".
		BitmapHelper.getInstance().displayImage(FendatroUrl.getFullUrl(FendatroUrl.URL_GUIDE_LIST_AREAS_TOP_PIC + area_id + ".jpg"), iv_head);
		tv_area.setText(area_name);
		tv_title.setText(area_name);
	}
	
	// 更新标题栏的背景
	private void updateTitleBackground(int alpha){
		// Alpha runs from 0 to 255; the title text is hidden only at exactly 0 and shown for any
		// other value.
		bg_title.setAlpha(alpha);
		view_title.setBackgroundDrawable(bg_title);
		if(alpha == 0){
			tv_title.setVisibility(View.GONE);
		}else{
			tv_title.setVisibility(View.VISIBLE);
		}
	}
}
