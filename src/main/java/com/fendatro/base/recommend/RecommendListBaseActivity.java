/*
 * Hosts a RecommendListFragment in a base activity and configures it from intent extras. initData
 * reads the extras and registers a local broadcast receiver. initView creates the fragment when
 * the container exists and attaches a share listener, and setViewData then adds the fragment to
 * the container. Sharing a card opens a waiting dialog that the receiver closes when a broadcast
 * with the WeChat action arrives; onDestroy unregisters the receiver. The public setters forward
 * to the fragment and do nothing until it exists.
 */
package com.fendatro.base.recommend;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.Button;

import com.dalnotra.util.AbStrUtil;
import com.fendatro.base.FendatroBaseActivity;
import com.fendatro.base.utils.FendatroLoadDialog;
import com.fendatro.lib.R;

/**
 * 推荐列表基类页面
 */
public abstract class RecommendListBaseActivity extends FendatroBaseActivity {
	//推荐列表基类页面的Intent参数
	public static final String INTENT_KEY_AREA_ID = "RecommendListActivity.ITNENT_KEY_AREA_ID";
	/**
	 * Keys are public so callers can fill the intent that starts a subclass; a missing extra falls
	 * back to null, 0 or false.
	 */
	public static final String INTENT_KEY_IS_ITEM_CLICKABLE = "RecommendListActivity.INTENT_KEY_IS_ITEM_CLICKABLE";
	public static final String INTENT_KEY_RECOMMEND_CLASS = "RecommendListActivity.ITNENT_KEY_RECOMMEND_CLASS";
	public static final String INTENT_KEY_RECOMMEND_STATUS = "RecommendListActivity.INTENT_KEY_RECOMMEND_STATUS";
	public static final String INTENT_KEY_EDITABLE = "RecommendListActivity.INTENT_KEY_EDITABLE";
	public static final String INTENT_KEY_COLLECTABLE = "RecommendListActivity.INTENT_KEY_COLLECTABLE";
	public static final String INTENT_KEY_GUIDE_ID = "RecommendListActivity.INTENT_KEY_GUIDE_ID";
	
	protected String areaId;
	private boolean isItemClickable = false;
	protected int recommendClass = 0;
	protected int recommendStatus = 0;
	protected boolean isEditable = false;
	protected boolean isCollectable = false;
	protected String guideId;
	
	/**
	 * Starts false and is what initView hands to the fragment, so unless a subclass changes it the
	 * list opens outside edit mode; isEditable only decides whether the edit button exists.
	 */
	protected boolean isEdit = false;
	
	/**微信分享等待框**/
	private FendatroLoadDialog wechatLoadingDialog;
	
	//布局文件中Fragment主体
	protected RecommendListFragment recommendListFragment;
	
	/**微信回调Intent过滤器，用于关闭微信分享等待框**/
	private IntentFilter intentFilter = new IntentFilter("WXEntryActivity.WECHAT_BROADCAST_INTENT_FILTER");
	/**微信回调广播接收器，用于关闭微信分享等待框**/
	private BroadcastReceiver wechatBroadcastReceiver = new BroadcastReceiver() {
		// The dismiss is null-guarded because the broadcast may arrive before any share has
		// created the dialog.
		@Override
		public void onReceive(Context context, Intent intent) {
			if(wechatLoadingDialog != null){
				wechatLoadingDialog.dismiss();
			}
		}
	};
	
	@Override
	public void loadXml() {
		// This default title is replaced in initData when the intent carries a non-empty title
		// extra.
		setAbContentView(R.layout.activity_recommend_list);
		initTitle("推荐列表");
	}
	
	@Override
	public void initData(Bundle paramBundle) {
		//初始化微信分享的广播接收器
		LocalBroadcastManager.getInstance(this).registerReceiver(wechatBroadcastReceiver, intentFilter);
		
		if(this.getIntent() != null){
			guideId = this.getIntent().getStringExtra(INTENT_KEY_GUIDE_ID);
			areaId = this.getIntent().getStringExtra(INTENT_KEY_AREA_ID);
			recommendClass = this.getIntent().getIntExtra(INTENT_KEY_RECOMMEND_CLASS, 0);
			recommendStatus = this.getIntent().getIntExtra(INTENT_KEY_RECOMMEND_STATUS, 0);
			isEditable = this.getIntent().getBooleanExtra(INTENT_KEY_EDITABLE, false);
			isCollectable = this.getIntent().getBooleanExtra(INTENT_KEY_COLLECTABLE, false);
			isItemClickable = this.getIntent().getBooleanExtra(INTENT_KEY_IS_ITEM_CLICKABLE, false);
			
			String activityTitle = this.getIntent().getStringExtra("BaseActivity.INTENT_KEY_ACTIVITY_TITLE");
			if(!AbStrUtil.isEmpty(activityTitle)){
				initTitle(activityTitle);
			}
		}
		//设置编辑按钮
		if(isEditable){
			// The click toggles the fragment's edit mode and then reads the mode back, so the
			// label "完成" or "编辑" follows the fragment's state rather than a flag kept here.
			setRightTitleBtn("编辑", R.color.text_white, R.color.transparent, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					recommendListFragment.toggleEditable();
					if(recommendListFragment.isEdit()){
						((Button)getRightbtn()).setText("完成");
					}else{
						((Button)getRightbtn()).setText("编辑");
					}
				}
			});
		}
	}
	
	@Override
	public void initView() {
		//使用Fragment作为主界面
		if(findView(R.id.recommend_list_activity_fragment_container) != null){
			// The fragment gets isEdit, not isEditable, and the share listener is attached right
			// after creation, before setViewData adds the fragment.
			recommendListFragment = RecommendListFragment.newInstance(guideId, areaId, recommendClass, recommendStatus, isEdit, isCollectable);
			initRecommendCardViewListener();
		}
	}
	
	@Override
	public void setViewData() {
		if(recommendListFragment != null){
			this.getSupportFragmentManager().beginTransaction()
			.add(R.id.recommend_list_activity_fragment_container, recommendListFragment)
			.commit();
		}
		
	}
	
	@Override
	protected void onDestroy() {
		// Unregisters the receiver added in initData and closes a dialog still open before the
		// base class teardown runs.
		LocalBroadcastManager.getInstance(this).unregisterReceiver(wechatBroadcastReceiver);
		if(wechatLoadingDialog != null){
			wechatLoadingDialog.dismiss();
		}
		
		super.onDestroy();
	}
	
	/**
	 * 设置Item点击事件监听器
	 * @param listener
	 */
	public void setOnItemClickListener(RecommendListFragment.OnRecommendClickListener listener){
		// The listener is dropped when the intent did not mark items clickable or when the
		// fragment was never created.
		if(isItemClickable && recommendListFragment != null){
			recommendListFragment.setOnRecommendClickListener(listener);
		}
	}
	
	/**
	 * 初始化CardView的事件监听器:微信分享的加载框
	 */
	public void initRecommendCardViewListener(){
		if(recommendListFragment != null){
			recommendListFragment.setShareListener(new RecommendCardView.RecommendShareListener() {
				@Override
				public void onRecommendShareClick(RecommendListItem recommendItem, boolean isToPerson) {
					// An older dialog is dismissed first so repeated shares never stack dialogs;
					// only the newest is kept for the receiver to close.
					if(wechatLoadingDialog != null){
						wechatLoadingDialog.dismiss();
					}
					wechatLoadingDialog = new FendatroLoadDialog(RecommendListBaseActivity.this);
					wechatLoadingDialog.show();
				}
			});
		}
	}

	/**
	 * 设置分享按钮的监听事件
	 * @param shareListener
	 */
	public void setShareListener(RecommendCardView.RecommendShareListener shareListener){
		// As with the other setters here, a call made before initView has created the fragment is
		// silently ignored.
		if(recommendListFragment != null){
			recommendListFragment.setShareListener(shareListener);
		}
	}
	
	/**
	 * 设置删除修改的监听事件
	 * @param handleListener
	 */
	public void setHandleListener(RecommendCardView.RecommendHandleListener handleListener){
		if(recommendListFragment != null){
			recommendListFragment.setHandleListener(handleListener);
		}
	}
	
	/**
	 * 设置收藏按钮的监听事件
	 * @param collectListener
	 */
	public void setCollectListener(RecommendCardView.RecommendCollectListener collectListener){
		if(recommendListFragment != null){
			recommendListFragment.setCollectListener(collectListener);
		}
	}
	
}
