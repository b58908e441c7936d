/*
 * Inflates the recommendation card layout into this LinearLayout, fills it from a
 * RecommendListItem and routes clicks on its buttons to listeners set by the caller. Data comes in
 * through setRecommendItem, which stores the item and redraws the card's texts and images from it.
 * setEditable, setShareable and setCollectable then toggle which controls show, and each checks
 * whether the app's package name contains "guide". Those three write to overlapping views, so
 * whichever runs last decides whether the share icons show. onClick hands the current item to the
 * edit, delete or collect listener, or opens a share dialog that sends to WeChat and then notifies
 * the share listener.
 */
package com.fendatro.base.recommend;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalnotra.util.AbStrUtil;
import com.dalnotra.util.AbViewUtil;
import com.dalnotra.util.TimeUtil;
import com.fendatro.base.FendatroBaseApp;
import com.fendatro.base.bean.AreaItemBean;
import com.fendatro.base.contants.FendatroBaseUrl;
import com.fendatro.base.helper.BitmapHelper;
import com.fendatro.base.wechat.FendatroShareDialog;
import com.fendatro.base.wechat.WechatBaseManager;
import com.fendatro.base.wechat.WechatShareEntity;
import com.fendatro.lib.R;

/**
 * Registers itself as the click listener for the edit, delete, share, collect and guide share
 * controls, so a single onClick dispatches every tap by view id.
 */
public class RecommendCardView extends LinearLayout implements  View.OnClickListener{
	private Context mContext;
	
	private View mRootView;
	/**
	 * Item currently shown; null until setRecommendItem is called, and passed unchanged to every
	 * listener callback.
	 */
	private RecommendListItem recommendItem;
	private RecommendShareListener mShareListener;
	private RecommendCollectListener mCollectListener;
	private RecommendHandleListener mHandleListener;
	
	private TextView mTypeTextView; //推荐类型标签
	private TextView mChosenTextView; //精选标签
	private TextView mAreaTextView; //目的地名称标签
	
	private LinearLayout mHandleLayout; //编辑、删除按钮容器
	private Button mEditButton; //编辑按钮
	private Button mDeleteButton; //删除按钮
	
	private ImageView mMainImageView; //推荐图片
	
	private ImageView mShareImageView; //更多分享标签
	private ImageView mCollectImageView; //收藏标签
	private ImageView mGdShareImageView; //导游端分享标签
	
	private ImageView mHeaderImageView; //导游头像
	private TextView mNameTextView; //导游姓名
	private TextView mJobTextView; //导游工作描述
	private TextView mContentTextView; //推荐语
	private TextView mDateTextView; //推荐日期：格式 “yyyy-MM-dd”
	
	public RecommendCardView(Context context) {
		super(context);
		init(context);
	}
	
	public RecommendCardView(Context context, RecommendListItem recommendItem){
		super(context);
		
		init(context);
	}
	
	public RecommendCardView(Context context, AttributeSet attr){
		super(context, attr);
		
		init(context);
	}
	
	/**
	 * Redraws at once, so a list can rebind the same card to another item when it reuses the view.
	 */
	public void setRecommendItem(RecommendListItem recommendItem){
		this.recommendItem = recommendItem;
		resetViewDataWithRecommendItem();
	}
	
	/**
	 * 设置分享按钮的监听事件
	 * @param shareListener
	 */
	public void setOnRecommendShareListener(RecommendShareListener shareListener){
		this.mShareListener = shareListener;
	}
	
	/**
	 * 设置收藏按钮的监听事件
	 * @param collectListener
	 */
	public void setOnRecommendCollectListener(RecommendCollectListener collectListener){
		this.mCollectListener = collectListener;
	}
	
	/**
	 * 设置删除修改的监听事件
	 * @param handleListener
	 */
	public void setOnRecommendHandleListener(RecommendHandleListener handleListener){
		this.mHandleListener = handleListener;
	}
	
	/**
	 * Inflating with this as root attaches the layout's views to the card itself; initView must
	 * run before setViewData because setViewData works on the fields it looks up.
	 */
	private void init(Context context){
		this.mContext = context;
		this.mRootView = LayoutInflater.from(context)
				.inflate(R.layout.view_recommend_card, this);
		initView();
		setViewData();
	}
	
	/**
	 * Edit controls show only when asked for and the package name contains "guide"; then the area
	 * label, regular share icon and collect icon are hidden and the guide share icon is shown.
	 * Otherwise only the handle layout and area label are reset, and the share and collect icons
	 * stay as they were.
	 */
	public void setEditable(boolean isEditable){
		boolean isGuideApp = FendatroBaseApp.getInstance().getPackageName().contains("guide");
		
		if(isEditable && isGuideApp){
			mHandleLayout.setVisibility(View.VISIBLE);
			mAreaTextView.setVisibility(View.GONE);
			mGdShareImageView.setVisibility(View.VISIBLE);
			mShareImageView.setVisibility(View.GONE);
			mCollectImageView.setVisibility(View.GONE);
			
		}else{
			mHandleLayout.setVisibility(View.GONE);
			mAreaTextView.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * When shareable, one share icon shows: the guide variant in a package whose name contains
	 * "guide", the regular one elsewhere. Both hide when not shareable, and both open the same
	 * dialog.
	 */
	public void setShareable(boolean isShareable){
		boolean isGuideApp = FendatroBaseApp.getInstance().getPackageName().contains("guide");
		
		if(isShareable){
			if(isGuideApp){
				mGdShareImageView.setVisibility(View.VISIBLE);
				mShareImageView.setVisibility(View.GONE);
			}else{
				mGdShareImageView.setVisibility(View.GONE);
				mShareImageView.setVisibility(View.VISIBLE);
			}
		}else{
			mGdShareImageView.setVisibility(View.GONE);
			mShareImageView.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Collecting is never offered in a package whose name contains "guide", whatever the argument.
	 */
	public void setCollectable(boolean isCollectable){
		boolean isGuideApp = FendatroBaseApp.getInstance().getPackageName().contains("guide");
		if(isCollectable && !isGuideApp){
			mCollectImageView.setVisibility(View.VISIBLE);
		}else{
			mCollectImageView.setVisibility(View.GONE);
		}
	}
	
	private void initView(){
		mTypeTextView = (TextView) mRootView.findViewById(R.id.recommend_card_view_type_tv);
		mChosenTextView = (TextView) mRootView.findViewById(R.id.recommend_card_view_chosen_tv);
		mAreaTextView = (TextView) mRootView.findViewById(R.id.recommend_card_view_area_tv);
		
		mHandleLayout = (LinearLayout) mRootView.findViewById(R.id.recommend_card_view_handle_layout);
		mEditButton = (Button) mRootView.findViewById(R.id.recommend_card_view_edit_btn);
		mDeleteButton = (Button) mRootView.findViewById(R.id.recommend_card_view_delete_btn);
		
		mMainImageView = (ImageView) mRootView.findViewById(R.id.recommend_card_view_main_pic_iv);
		
		mShareImageView = (ImageView) mRootView.findViewById(R.id.recommend_card_view_share_iv);
		mCollectImageView = (ImageView) mRootView.findViewById(R.id.recommend_card_view_collect_iv);
		mGdShareImageView = (ImageView) mRootView.findViewById(R.id.recommend_card_view_gd_share_iv);
		
		mHeaderImageView = (ImageView) mRootView.findViewById(R.id.recommend_card_view_header_photo_iv);
		mNameTextView = (TextView) mRootView.findViewById(R.id.recommend_card_view_name_tv);
		mJobTextView = (TextView) mRootView.findViewById(R.id.recommend_card_view_job_tv);
		mContentTextView = (TextView) mRootView.findViewById(R.id.recommend_card_view_content_tv);
		mDateTextView = (TextView) mRootView.findViewById(R.id.recommend_card_view_date_tv);
	}
	
	/**
	 * At construction recommendItem is still null, so the first call changes nothing; the rest
	 * sets up a plain card where the area label is the only optional control left visible.
	 */
	private void setViewData(){
		resetViewDataWithRecommendItem();
		
		mHandleLayout.setVisibility(View.GONE);
		mAreaTextView.setVisibility(View.VISIBLE);
		mGdShareImageView.setVisibility(View.GONE);
		mShareImageView.setVisibility(View.GONE);
		mCollectImageView.setVisibility(View.GONE);
		mChosenTextView.setVisibility(View.GONE);
		
		mEditButton.setOnClickListener(this);
		mDeleteButton.setOnClickListener(this);
		
		mShareImageView.setOnClickListener(this);
		mCollectImageView.setOnClickListener(this);
		
		mGdShareImageView.setOnClickListener(this);
	}
	
	/**
	 * 刷新推荐数据
	 */
	private void resetViewDataWithRecommendItem(){
		// With a null item nothing is touched, so the card keeps whatever it showed before.
		if(recommendItem != null){
			mTypeTextView.setText(RecommendConstants.getRecommendTypeByClass(recommendItem.getPt_class()));
			
			//状态为9时在导游端显示精选标签
			if(recommendItem.getPt_status() == 9){
				// For status 9 the tag shows only in a package whose name contains "guide"; any
				// other status hides it, so a reused card drops a tag left from its previous item.
				boolean isGuide = FendatroBaseApp.getInstance().getPackageName().contains("guide");
				if(isGuide){
					mChosenTextView.setVisibility(View.VISIBLE);
				}else{
					mChosenTextView.setVisibility(View.GONE);
				}
			}else{
				mChosenTextView.setVisibility(View.GONE);
			}
			
			if(!AbStrUtil.isEmpty(recommendItem.getPt_area())){
				// The area id is looked up in the local area table; an unknown id gives an empty
				// label instead of an error.
				AreaItemBean areaItemBean = FendatroBaseApp.getInstance().getDB_Area().getAreaItem(recommendItem.getPt_area());
				mAreaTextView.setText(areaItemBean == null ? "" : areaItemBean.getArea_name());
			}
			//设置推荐图片
			if(!AbStrUtil.isEmpty(recommendItem.getPt_face())){
				BitmapHelper.getInstance().displayImage(FendatroBaseUrl.getPicUrl(recommendItem.getPt_face()), mMainImageView);
			}
			//设置导游头像
			if(!AbStrUtil.isEmpty(recommendItem.getUser_avatar())){
				// The avatar is loaded with BitmapHelper.headOptions, while the main picture uses
				// the call without options.
				BitmapHelper.getInstance().displayImage(FendatroBaseUrl.getPicHeaderUrl(recommendItem.getUser_avatar()), mHeaderImageView, BitmapHelper.headOptions);
			}
			//设置导游姓名
			mNameTextView.setText(recommendItem.getUser_name());
			//设置工作描述文字
			mJobTextView.setText(recommendItem.getGd_job());
			//设置推荐语
			String contentSpanStr = "推荐理由：";
			// The prefix is 5 characters long, so both spans cover indices 0 to 5 and the content
			// after it keeps the view's own style; for example content "abc" gives "推荐理由：abc" with
			// only the first 5 characters styled.
			int start = 0 ,length = contentSpanStr.length();
			SpannableStringBuilder style = new SpannableStringBuilder(contentSpanStr + recommendItem.getPt_content());
			// AbsoluteSizeSpan built with one argument takes pixels, hence 18sp is converted to
			// pixels for the current display first.
			AbsoluteSizeSpan absSpan = new AbsoluteSizeSpan(AbViewUtil.sp2px(getContext(), 18));
			// SPAN_EXCLUSIVE_EXCLUSIVE stops the span from spreading over text inserted at either
			// of its ends.
			style.setSpan(absSpan, start, start + length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			ForegroundColorSpan colorSpan = new ForegroundColorSpan(getResources().getColor(R.color.text_black));
			style.setSpan(colorSpan, start, start + length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			mContentTextView.setText(style);
			
			//设置日期
			mDateTextView.setText(TimeUtil.getDateStringFromPhpTime(recommendItem.getPt_utime(), "yyyy-MM-dd"));
		}
	}
	
	@Override
	public void onClick(View v) {
		// The share and guide share icons lead to the same dialog; the other three branches call
		// listeners that may be null, and in that case the tap is dropped.
		int viewId = v.getId();
		if(viewId == R.id.recommend_card_view_edit_btn){
			//编辑
			if(mHandleListener != null){
				mHandleListener.onRecommendEditClick(recommendItem);
			}
		}else if(viewId == R.id.recommend_card_view_delete_btn){
			//删除
			if(mHandleListener != null){
				mHandleListener.onRecommendDeleteClick(recommendItem);
			}
		}else if(viewId == R.id.recommend_card_view_share_iv){
			showShareDialog();
		}else if(viewId == R.id.recommend_card_view_collect_iv){
			//收藏
			if(mCollectListener != null){
				mCollectListener.onRecommendCollectClick(recommendItem);
			}
		}else if(viewId == R.id.recommend_card_view_gd_share_iv){
			showShareDialog();
		}
	}
	
	/**
	 * 打开分享选项
	 */
	private void showShareDialog(){
		// The dialog only reports whether the friend target was chosen; all the WeChat work
		// happens in this callback.
		FendatroShareDialog shareDialog = new FendatroShareDialog(mContext, new FendatroShareDialog.FendatroShareListener() {
			
			@Override
			public void onShareClicked(boolean isToFriend){
				// When WeChat is missing or unsupported nothing is sent and the share listener is
				// not called either.
				if(WechatBaseManager.getInstance().isInstalledAndSupported()){
					
					//获取微信分享的图片bitmap
					Bitmap shareImage = BitmapHelper.getInstance().loadImageSync(FendatroBaseUrl.getPicHeaderUrl(recommendItem.getUser_avatar()));
					//获取微信分享的标题
					String shareTitle = recommendItem.getUser_name();
					//获取微信分享的文字描述
					String shareDescribe = null;
					
					String cityName = "";
					if(!AbStrUtil.isEmpty(recommendItem.getPt_area())){
						AreaItemBean areaItemBean = FendatroBaseApp.getInstance().getDB_Area().getAreaItem(recommendItem.getPt_area());
						cityName = areaItemBean == null ? "" : areaItemBean.getArea_name();
					}
					String recomType = RecommendConstants.getRecommendTypeByClass(recommendItem.getPt_class());
					// For example user "A", area name "X" and type "T" give "A推荐了X的T"; with no
					// area the city part is empty, giving "A推荐了的T".
					shareDescribe = recommendItem.getUser_name() + "推荐了"  + cityName + "的" + recomType;
					
					//创建微信分享实体类
					WechatShareEntity wechatShare = new WechatShareEntity(shareTitle, shareDescribe, shareImage);
					//发封装在wechat中的分享
					WechatBaseManager.getInstance().sendShareRecommend(mContext, isToFriend, wechatShare, recommendItem.getPt_id());
					
					// Called only after the send call returns, with isToFriend passed on as
					// isToPerson.
					if(mShareListener != null){
						mShareListener.onRecommendShareClick(recommendItem, isToFriend);
					}
				}
			}
		});
		shareDialog.show();
	}
	
	/**
	 * 推荐编辑，删除的监听器
	 */
	public interface RecommendHandleListener{
		/**
		 * 编辑事件
		 */
		public void onRecommendEditClick(RecommendListItem recommendItem);
		/**
		 * 删除事件
		 */
		public void onRecommendDeleteClick(RecommendListItem recommendItem);
	}
	
	/**
	 * 推荐分享点击事件监听器
	 */
	public interface RecommendShareListener{
		/**
		 * isToPerson carries the isToFriend flag reported by the share dialog.
		 */
		public void onRecommendShareClick(RecommendListItem recommendItem, boolean isToPerson);
	}
	
	/**
	 * 推荐收藏点击事件监听器
	 */
	public interface RecommendCollectListener{
		public void onRecommendCollectClick(RecommendListItem recommendItem);
	}
}
