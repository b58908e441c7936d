/*
 * Abstract base screen for a guide's home page. loadXml sets the layout and puts a share icon in
 * the title bar. initView binds every view field. setViewData hides the optional sections and
 * sends the clicks of many views to this activity's onClick. Subclasses must supply onClick,
 * finishCurrentScreen and doWechatShare, and must fill the data fields, since nothing here assigns
 * them. Voice playback goes through playRecord, which lazily creates a VoicePlayUtil and toggles
 * it between play and stop; its status callbacks drive refreshVoiceView, and onDestroy stops any
 * playback. setViewData dereferences the views bound in initView, so it must run after it.
 */
package com.fendatro.base.guide;

import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalnotra.util.AbFileUtil;
import com.dalnotra.util.AbStrUtil;
import com.dalnotra.util.AnimUtils;
import com.dalnotra.util.L;
import com.dalnotra.view.imageview.CircleImageView;
import com.dalnotra.view.textview.NumberTextView;
import com.fendatro.base.FendatroBaseActivity;
import com.fendatro.base.bean.CommentListBean;
import com.fendatro.base.bean.GuideAlbumItemBean;
import com.fendatro.base.bean.GuideAlbumListBean;
import com.fendatro.base.bean.GuideDetailBean;
import com.fendatro.base.bean.ServiceContentListBean;
import com.fendatro.base.bean.ServiceDetailBean;
import com.fendatro.base.common.FendatroCardView;
import com.fendatro.base.message.adapter.VoicePlayUtil;
import com.fendatro.base.recommend.RecommendListBean;
import com.fendatro.base.utils.FendatroLoadDialog;
import com.fendatro.base.wechat.FendatroShareDialog;
import com.fendatro.base.wechat.WechatBaseManager;
import com.fendatro.lib.R;

/**
 * 个人详情页面
 * 
 *
 */
public abstract class BaseGuideHomePageActivity extends FendatroBaseActivity implements View.OnClickListener {

	/**
	 * View references, all assigned by casting lookups in initView; until then they hold Java's
	 * default null.
	 */
	protected NumberTextView tv_remark_count; // 备注数
	protected ImageView mainPicImageView ;//主图
	protected ImageButton likeButton ;//点赞
	protected FrameLayout recordLayout;
	protected TextView recordTextView ;
	protected ImageView playRecordImg ;
	protected TextView addressTextView ;
	protected TextView localTextView ;
	protected LinearLayout commentLayout ;
	protected RatingBar commentRatingBar ;
	protected TextView commentCountTextView ;
	protected CircleImageView commentHeaderImageView ;
	protected TextView commentNameTextView ;
	protected TextView commentTimeTextView ;
	protected TextView commentContentTextView ;
	protected TextView commentsButton ;
	protected RelativeLayout certifyPhotoLayout ;
	protected ImageView certifyImageView ;
	protected TextView certifyCheckedTextView ;
	protected LinearLayout iLikeLayout ;
	protected TextView iLikeTextView ;
	protected LinearLayout selfIntroductionLayout ;
	protected TextView brifTitleTextView ;
	protected CircleImageView headerPhotoImageView ;
	protected TextView introNameTextView ;
	protected TextView jobTypeTextView ;
	protected LinearLayout introductListLayout ;
	protected TextView selfIntroductionButton ;
	protected LinearLayout mRecommendLayout;//导游点评
	protected TextView mRecommendCountTextView;//点评数量
	protected LinearLayout mRecommendItemLayout;
	protected LinearLayout mVideoLayout ;
	protected ImageView mVideoImageView;
	protected TextView viewCalendarTextView ;
	protected TextView itemReceptionTextView ;
	protected TextView itemTariffTextView ;
	protected TextView walkReceptionCountTextView ;
	protected TextView carReceptionCountTextView ;
	protected TextView planeReceptionCountTextView ;
	protected TextView receptionCarTextView ;
	protected TextView priorSerTextView ;
	protected TextView notSerTextView ;
	protected LinearLayout itemRefundLayout ;
	protected TextView refundTypeTextView ;
	protected LinearLayout viewDetailLayout ;
	protected LinearLayout tagsLayout ;
	protected TextView acceptRateTextView ;
	protected TextView replyRateTextView ;
	protected TextView replyTimeTextView ;
	protected FendatroCardView cardView ;
	protected TextView itemAlbumLayout ;
	protected TextView itemAlbumTextView ;
	protected LinearLayout groupPhotoLayout ;
	protected ImageView groupPhotoImageView ;
	protected LinearLayout carLayout ;
	protected ImageView carImageView ;
	protected LinearLayout licenceLayout ;
	protected ImageView licenceImageView ;
	protected CircleImageView bottomHeaderPhotoImageView ;
	protected Button contactButton ;
	protected Button bookingButton ;
	protected Button discussButton ;
	
	/**
	 * Page data shared with subclasses. No method in this class reads or writes these fields.
	 */
	protected GuideDetailBean guideDetailBean;
	protected CommentListBean guideComment;
	protected GuideAlbumListBean guideAlbumListBean;
	protected ServiceContentListBean selfIntroductionsBean;
	protected GuideAlbumItemBean carAlbum;
	protected GuideAlbumItemBean customerAlbum;
	protected String guideId;
	protected ServiceDetailBean serviceDetailBean;
	protected RecommendListBean recommendListBean;
	
	/**
	 * Created on the first accepted playRecord call and reused after that; onDestroy stops it if
	 * it exists. mRecordLength and mRecordPath are not used in this class.
	 */
	protected VoicePlayUtil voicePlayUtil ;
	protected int mRecordLength ;
	protected String mRecordPath ;
	
	/**
	 * Not created here; onResume only dismisses it if a subclass has created and shown it.
	 */
	protected FendatroLoadDialog wechatLoadingDialog;
	
	/**
	 * 关闭当前页面
	 */
	protected abstract void finishCurrentScreen();
	
	/**
	 * 进行微信分享
	 */
	protected abstract void doWechatShare(boolean isToFriend);
	
	/**
	 * 加载view
	 */
	@Override
	public void loadXml() {
		// The content view must be set before the title and title-bar calls below, which work on
		// the inflated layout.
		setAbContentView(R.layout.activity_guide_home_page);
		initTitle(R.string.home_page_activity_title);
		
		// The share icon is built in code rather than in the layout, and a tap on it opens the
		// share dialog.
		ImageView shareImageView = new ImageView(this);
		shareImageView.setImageResource(R.drawable.btn_share_white);
		shareImageView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				showShareDialog();
			}
		});
		// MATCH_PARENT height makes the tap target span the full title-bar height, while the width
		// fits the drawable.
		shareImageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
		
		// Padding values are in pixels, so the visible gap varies with screen density.
		shareImageView.setPadding(15, 0, 15, 0);
		
		// Any existing right-side title views are removed first, so the share icon is the only one
		// there.
		getAbTitleBar().clearRightView();
		getAbTitleBar().addRightView(shareImageView);
		
		setSlidable(false);
	}

	/**
	 * The dialog returns the chosen target as isToFriend. The share is handed to the subclass only
	 * if WechatBaseManager reports the app as installed and supported; otherwise the tap does
	 * nothing and shows no message.
	 */
	private void showShareDialog() {
		
		FendatroShareDialog dialog = new FendatroShareDialog(this, new FendatroShareDialog.FendatroShareListener() {
			
			@Override
			public void onShareClicked(boolean isToFriend) {
				if (WechatBaseManager.getInstance().isInstalledAndSupported()) {
					doWechatShare(isToFriend);
				} 
			}
		});
		dialog.show();
	}

	@Override
	public void initView() {

		// Every cast must match the widget type declared in activity_guide_home_page, or the cast
		// throws ClassCastException. tv_remark_count uses findView while most fields use
		// findViewById.
		tv_remark_count = (NumberTextView) findView(R.id.tv_remark_count);
		mainPicImageView = (ImageView) findViewById(R.id.new_home_page_activity_main_picture_iv);
		likeButton = (ImageButton) findViewById(R.id.new_home_page_activity_btn_like);
		recordLayout = (FrameLayout) findViewById(R.id.new_home_page_activity_play_record_layout); 
		recordTextView = (TextView) findViewById(R.id.new_home_page_activity_play_record_tv);
		playRecordImg = (ImageView) findViewById(R.id.new_home_page_activity_play_record_img);
		addressTextView = (TextView) findViewById(R.id.new_home_page_activity_address_tv);
		localTextView = (TextView) findViewById(R.id.new_home_page_activity_local_time);
		commentLayout = (LinearLayout) findViewById(R.id.new_home_page_activity_comment_layout);
		commentRatingBar = (RatingBar) findViewById(R.id.new_home_page_activity_comment_ratingbar);
		commentCountTextView = (TextView) findViewById(R.id.new_home_page_activity_comment_count_tv);
		commentHeaderImageView = (CircleImageView) findViewById(R.id.new_home_page_activity_comment_header_photo_iv);
		commentNameTextView = (TextView) findViewById(R.id.new_home_page_activity_comment_name_tv);
		commentTimeTextView = (TextView) findViewById(R.id.new_home_page_activity_comment_time_tv);
		commentContentTextView = (TextView) findViewById(R.id.new_home_page_activity_comment_content_tv);
		commentsButton = (TextView) findViewById(R.id.new_home_page_activity_all_comment_btn);
		certifyPhotoLayout = (RelativeLayout) findViewById(R.id.new_home_page_activity_certify_photo_layout);
		certifyImageView = (ImageView) findViewById(R.id.new_home_page_activity_certify_iv);
		certifyCheckedTextView = (TextView) findViewById(R.id.new_home_page_activity_certify_checked_tv);


		iLikeLayout = (LinearLayout) findViewById(R.id.new_home_page_activity_i_like_layout);
		iLikeTextView = (TextView) findViewById(R.id.new_home_page_activity_i_like_tv);
		
		selfIntroductionLayout = (LinearLayout) findViewById(R.id.new_home_page_activity_self_introduce_layout);
		brifTitleTextView = (TextView) findViewById(R.id.new_home_page_activity_brif_title_tv);
		headerPhotoImageView = (CircleImageView) findViewById(R.id.new_home_page_activity_header_photo_iv);
		introNameTextView = (TextView) findViewById(R.id.new_home_page_activity_intro_name_tv);
		jobTypeTextView = (TextView) findViewById(R.id.new_home_page_activity_job_type_tv);
		introductListLayout = (LinearLayout) findViewById(R.id.new_home_page_activity_introduce_list_layout);
		selfIntroductionButton = (TextView) findViewById(R.id.new_home_page_activity_self_introduction_btn);
		
		mRecommendLayout = (LinearLayout) findView(R.id.new_home_page_activity_recommend_layout);//导游点评
		mRecommendCountTextView = (TextView) findView(R.id.new_home_page_activity_recommend_count_tv);//点评数量
		mRecommendItemLayout = (LinearLayout) findView(R.id.new_home_page_activity_recommend_item_layout);
		mVideoLayout = (LinearLayout) findViewById(R.id.new_home_page_activity_video_layout);
		mVideoImageView = (ImageView) findView(R.id.new_home_page_activity_videoview_iv);
		viewCalendarTextView = (TextView) findViewById(R.id.new_home_page_activity_view_calendar_tv);
		itemReceptionTextView = (TextView) findViewById(R.id.new_home_page_activity_reception_tv);
		itemTariffTextView = (TextView) findViewById(R.id.new_home_page_activity_tariff_detail_item_tv);
		
		walkReceptionCountTextView = (TextView) findViewById(R.id.new_home_page_activity_reception_count_walk_tv);
		carReceptionCountTextView = (TextView) findViewById(R.id.new_home_page_activity_reception_count_car_tv);
		planeReceptionCountTextView = (TextView) findViewById(R.id.new_home_page_activity_reception_count_plane_tv);
		receptionCarTextView = (TextView) findViewById(R.id.new_home_page_activity_reception_car_tv);
		priorSerTextView = (TextView) findViewById(R.id.new_home_page_activity_prior_ser_tv);
		notSerTextView = (TextView) findViewById(R.id.new_home_page_activity_not_ser_tv);
		
		itemRefundLayout = (LinearLayout) findViewById(R.id.new_home_page_activity_refund_item_layout);
		refundTypeTextView = (TextView) findViewById(R.id.new_home_page_activity_refund_item_tv);
		viewDetailLayout = (LinearLayout) findViewById(R.id.new_home_page_activity_view_detail_layout);
		
		tagsLayout = (LinearLayout) findViewById(R.id.new_home_page_activity_tags_layout);
		
		acceptRateTextView = (TextView) findViewById(R.id.new_home_page_activity_accept_rate);
		replyRateTextView = (TextView) findViewById(R.id.new_home_page_activity_reply_rate);
		replyTimeTextView = (TextView) findViewById(R.id.new_home_page_activity_reply_time);
		
		cardView = (FendatroCardView) findViewById(R.id.new_home_page_activity_fendatro_card_view);
		
		itemAlbumLayout = (TextView) findViewById(R.id.new_home_page_activity_album_item_layout);
		itemAlbumTextView = (TextView) findViewById(R.id.new_home_page_activity_album_item_tv);
		groupPhotoLayout = (LinearLayout) findViewById(R.id.new_home_page_activity_group_photo_layout);
		groupPhotoImageView = (ImageView) findViewById(R.id.new_home_page_activity_group_photo_iv);
		carLayout = (LinearLayout) findViewById(R.id.new_home_page_activity_my_car_layout);
		carImageView = (ImageView) findViewById(R.id.new_home_page_activity_my_car_iv);
		licenceLayout = (LinearLayout) findViewById(R.id.new_home_page_activity_guide_licence_layout);
		licenceImageView = (ImageView) findViewById(R.id.new_home_page_activity_licence_iv);
		
		bottomHeaderPhotoImageView = (CircleImageView) findViewById(R.id.new_home_page_activity_bottom_header_photo_iv);
		contactButton = (Button) findViewById(R.id.new_home_page_activity_contact_btn);
		bookingButton = (Button) findViewById(R.id.new_home_page_activity_booking_btn);
		discussButton = (Button) findViewById(R.id.new_home_page_activity_discuss_btn);
	}

	@Override
	public void setViewData() {

		// These optional sections start hidden, and no method in this class makes them visible
		// again.
		commentLayout.setVisibility(View.GONE); 
		certifyPhotoLayout.setVisibility(View.GONE);	
		selfIntroductionLayout.setVisibility(View.GONE);
		mRecommendLayout.setVisibility(View.GONE);//导游点评
		mVideoLayout.setVisibility(View.GONE);//视频
		groupPhotoLayout.setVisibility(View.GONE);
		carLayout.setVisibility(View.GONE);
		licenceLayout.setVisibility(View.GONE);
		// Every listener below is this activity. The class declares View.OnClickListener but
		// defines no onClick, so a concrete subclass must handle all these view ids.
		likeButton.setOnClickListener(this);
		mainPicImageView.setOnClickListener(this);
		recordLayout.setOnClickListener(this);
		commentLayout.setOnClickListener(this);
		iLikeLayout.setOnClickListener(this);
		selfIntroductionLayout.setOnClickListener(this);
		viewCalendarTextView.setOnClickListener(this);
		itemReceptionTextView.setOnClickListener(this);
		itemTariffTextView.setOnClickListener(this);
	    itemRefundLayout.setOnClickListener(this);
	    viewDetailLayout.setOnClickListener(this);
	    tagsLayout.setOnClickListener(this);
		itemAlbumLayout.setOnClickListener(this);
		groupPhotoImageView.setOnClickListener(this);
		carImageView.setOnClickListener(this);
	    contactButton.setOnClickListener(this); 
	    bookingButton.setOnClickListener(this);
	    discussButton.setOnClickListener(this);
	    mRecommendLayout.setOnClickListener(this);//导游点评
	    mVideoImageView.setOnClickListener(this);//视频
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// Each time the screen resumes, a still-showing loading dialog is closed so it does not
		// stay over the page.
		if (wechatLoadingDialog != null && wechatLoadingDialog.isShowing()) {
			wechatLoadingDialog.dismiss();
		}
	}

	@Override
	protected void onPause() {
		super.onPause(); 
	}

	@Override
	protected void onDestroy() {
		// Playback is stopped before super.onDestroy. The null check is needed because the player
		// exists only after a successful playRecord.
		if (voicePlayUtil != null) {
			voicePlayUtil.stop();
		}
		
		super.onDestroy();
	}
  
	@Override
	public void onBackPressed() {
		
		// super.onBackPressed is not called, so leaving the screen depends entirely on the
		// subclass's finishCurrentScreen.
		finishCurrentScreen();
	}
	 
	/**
	 * 设置图标
	 * @param status
	 */
	private void refreshVoiceView(int status) { 
		
		// Maps a player status to the icon. WAIT, FINISH and ERROR all restore the static play
		// icon. PLAYING swaps in record_playing_anim and starts it, and the cast requires that
		// resource to be an AnimationDrawable. Each handled case clears the loading rotation from
		// playRecord and re-enables recordLayout, undoing the disable in playRecord. Unknown
		// statuses change nothing.
		switch (status) {
		case VoicePlayUtil.PLAY_STATUS_WIAT :
			playRecordImg.clearAnimation();
			playRecordImg.setImageResource(R.drawable.icn_homepage_play);
			recordLayout.setEnabled(true);
			break;
		case VoicePlayUtil.PLAY_STATUS_PLAYING :
			playRecordImg.clearAnimation();
			playRecordImg.setImageResource(R.drawable.record_playing_anim);
			((AnimationDrawable) playRecordImg.getDrawable()).start();
			recordLayout.setEnabled(true);
			break;
		case VoicePlayUtil.PLAY_STATUS_FINISH :
		case VoicePlayUtil.PLAY_STATUS_ERROR :
			playRecordImg.clearAnimation();
			playRecordImg.setImageResource(R.drawable.icn_homepage_play);
			recordLayout.setEnabled(true);
			break;
		default:
			break;
		}
	}
	
	
	/**
	 * 播放录音
	 * @param path
	 */
	protected void playRecord(String path) {
		// An empty path is only logged; no view state changes and no player is created.
		if (AbStrUtil.isEmpty(path)) {
			L.e("播放路径不能为空");
			return;
		}
		// Without usable external storage, a toast is shown and playback is not attempted.
		if (!AbFileUtil.isCanUseSD()) {
			showToast("SD卡不可用");
			return;
		}
		// The layout is disabled so repeated taps cannot start overlapping requests while loading.
		// It is re-enabled by refreshVoiceView or by the stop branch below. The rotation goes from
		// 0 to 360 degrees every 1000 ms and repeats until clearAnimation is called.
		recordLayout.setEnabled(false);
		playRecordImg.setImageResource(R.drawable.icn_homepage_record_loading);
	    Animation rotate = AnimUtils.rotate(playRecordImg, 0.0f, 360.0f, 1000);
	    rotate.setRepeatMode(Animation.RESTART);
	    rotate.setRepeatCount(Animation.INFINITE);
	    playRecordImg.setAnimation(rotate);
        // Only the first accepted call's path reaches the constructor. Later calls reuse the same
        // instance and do not pass it their path.
        if (voicePlayUtil == null) {
            voicePlayUtil = new VoicePlayUtil(this, path, new VoicePlayUtil.onPlayRecordListener() {
            	
            	@Override
            	public void onStatusChange(View v, boolean isIncoming, String voiceid,  int nStatus) {
            		refreshVoiceView(nStatus);
            	}

                @Override
                public void onError(View v, boolean isIncoming, String voiceid, String desc) {
                	// Errors are treated as the ERROR status, so the play icon and a tappable
                	// layout come back before the description is logged.
                	refreshVoiceView(VoicePlayUtil.PLAY_STATUS_ERROR); //播放异常
                	L.d(desc);
                }
            });
        }
        // This toggles playback. If audio is already playing, it stops, and the just-started
        // loading rotation is undone here, since stop may not produce a status callback in this
        // path. Otherwise play starts, and the listener's status changes update the icon.
        if (voicePlayUtil.isPlaying()) {
            voicePlayUtil.stop();
            playRecordImg.clearAnimation();
          	playRecordImg.setImageResource(R.drawable.icn_homepage_play);
          	recordLayout.setEnabled(true);
        } else {
            voicePlayUtil.play();
        }
        
	}
	
}
