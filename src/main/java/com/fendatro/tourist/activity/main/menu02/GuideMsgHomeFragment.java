/*
 * Shows a guide's service profile (booking terms, response rates, refund rule and the newest
 * comment) and opens a detail screen for each section that is tapped. requestContentView inflates
 * the layout and binds every view. setViewData fills the views with placeholders or current
 * values, wires the click handlers and starts the comment request. resetViewData takes the
 * ServiceDetailBean from a Bundle and redraws the header, the badge and the same sections from it.
 * Every fill method and onClick read that shared bean and check it for null first, so the screen
 * works before any bean has arrived.
 */
package com.fendatro.tourist.activity.main.menu02;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.dalnotra.util.AbStrUtil;
import com.dalnotra.util.TimeUtil;
import com.dalnotra.view.imageview.CircleImageView;
import com.fendatro.base.bean.AreaItemBean;
import com.fendatro.base.bean.CommentListBean;
import com.fendatro.base.bean.CommentListItemBean;
import com.fendatro.base.bean.ServiceDetailBean;
import com.fendatro.base.comment.CommentListActivity;
import com.fendatro.base.comment.CommentToGuideFragment;
import com.fendatro.base.common.FendatroCardView;
import com.fendatro.base.contants.RefundType;
import com.fendatro.base.guide.CostExplanActivity;
import com.fendatro.base.guide.ReceptionExplanActivity;
import com.fendatro.base.guide.RefundActivity;
import com.fendatro.base.helper.BitmapHelper;
import com.fendatro.base.message.FendatroPersonCenterFragment;
import com.fendatro.base.net.HttpManager;
import com.fendatro.base.net.FendatroHttpResponseHandler;
import com.fendatro.base.net.FendatroParse;
import com.fendatro.base.utils.FendatroServiceTools;
import com.fendatro.tourist.R;
import com.fendatro.tourist.activity.guide.AlbumListActivity;
import com.fendatro.tourist.activity.guide.GuideDetailEditActivity;
import com.fendatro.tourist.activity.guide.ViewCalendarActivity;
import com.fendatro.tourist.activity.guide.ViewGuideTargetsActivity;
import com.fendatro.tourist.app.FendatroApp;
import com.fendatro.tourist.constant.FendatroUrl;
import com.fendatro.tourist.net.FendatroParams;

import java.io.Serializable;
import java.util.Date;

import org.apache.http.Header;

/**
 * The lint suppression is needed because the second constructor takes arguments, while a fragment
 * that the system recreates is built through the no-argument constructor.
 */
@SuppressLint("ValidFragment")
public class GuideMsgHomeFragment extends FendatroPersonCenterFragment implements
		View.OnClickListener {

	protected LinearLayout tagsLayout;// 旅行风格
	protected TextView viewCalendarTextView;
	protected TextView itemReceptionTextView;// 接待说明
	protected LinearLayout itemRefundLayout;// 退款
	protected TextView itemTariffTextView;// 费用说明
	protected TextView receptionCarTextView;// 我的车信息
	protected TextView itemAlbumLayout;
	protected TextView walkReceptionCountTextView;// 徒步
	protected TextView carReceptionCountTextView;// 带车
	protected TextView planeReceptionCountTextView;// 接送机
	protected TextView priorSerTextView;// 优先接待
	protected TextView notSerTextView;// 暂不接待
	protected TextView refundTypeTextView;// 退款信息

	protected TextView acceptRateTextView;// 接待率
	protected TextView replyRateTextView;// 回复率
	protected TextView replyTimeTextView;// 回复时间

	// 点评
	private LinearLayout commentLayout;
	private RatingBar commentRatingBar;
	private TextView commentCountTextView;
	private CircleImageView commentHeaderImageView;
	private TextView commentNameTextView;
	private TextView commentTimeTextView;
	private TextView commentContentTextView;
	private TextView commentsButton;// 全部点评
	protected LinearLayout viewDetailLayout;

	protected FendatroCardView cardView;
	/**
	 * Stays null until resetViewData reads it from its Bundle. setRefund, setReceptionViewData,
	 * setRateViewData and onClick all fall back to placeholder text or a toast while it is null.
	 */
	private ServiceDetailBean guideServiceDetailBean;

	public GuideMsgHomeFragment() {
		super();
	}

	/**
	 * Hands the other user's id and the service-account flag to the superclass, which keeps them
	 * as oppUserId and isFendatroService for the rest of this class.
	 */
	public GuideMsgHomeFragment(String oppUserId, boolean isFendatroService) {
		super(oppUserId, isFendatroService);
	}

	@Override
	protected View requestContentView() {
		// Inflates with a null parent, so any layout params on the root come from whatever
		// container the superclass places this view in.
		View view = LayoutInflater.from(getActivity()).inflate(
				R.layout.fragment_guide_msg_home, null);

		initContentView(view);

		return view;
	}

	/**
	 * Must run before setViewData or resetViewData, because both write into the views found here
	 * without checking them for null.
	 */
	protected void initContentView(View parentView) {
		commentLayout = (LinearLayout) parentView
				.findViewById(R.id.guide_msg_home_fragment_comment_layout);
		commentRatingBar = (RatingBar) parentView
				.findViewById(R.id.guide_msg_home_fragment_comment_ratingbar);
		commentCountTextView = (TextView) parentView
				.findViewById(R.id.guide_msg_home_fragment_comment_count_tv);
		commentHeaderImageView = (CircleImageView) parentView
				.findViewById(R.id.guide_msg_home_fragment_comment_header_photo_iv);
		commentNameTextView = (TextView) parentView
				.findViewById(R.id.guide_msg_home_fragment_comment_name_tv);
		commentTimeTextView = (TextView) parentView
				.findViewById(R.id.guide_msg_home_fragment_comment_time_tv);
		commentContentTextView = (TextView) parentView
				.findViewById(R.id.guide_msg_home_fragment_comment_content_tv);
		commentsButton = (TextView) parentView
				.findViewById(R.id.guide_msg_home_fragment_all_comment_btn);
		viewCalendarTextView = (TextView) parentView
				.findViewById(R.id.guide_msg_home_fragment_view_calendar_tv);
		itemAlbumLayout = (TextView) parentView
				.findViewById(R.id.guide_msg_home_fragment_album_tv);
		itemReceptionTextView = (TextView) parentView
				.findViewById(R.id.guide_msg_home_fragment_reception_tv);
		itemTariffTextView = (TextView) parentView
				.findViewById(R.id.guide_msg_home_fragment_tariff_detail_item_tv);
		walkReceptionCountTextView = (TextView) parentView
				.findViewById(R.id.guide_msg_home_fragment_reception_count_walk_tv);
		carReceptionCountTextView = (TextView) parentView
				.findViewById(R.id.guide_msg_home_fragment_reception_count_car_tv);
		planeReceptionCountTextView = (TextView) parentView
				.findViewById(R.id.guide_msg_home_fragment_reception_count_plane_tv);
		receptionCarTextView = (TextView) parentView
				.findViewById(R.id.guide_msg_home_fragment_reception_car_tv);

		priorSerTextView = (TextView) parentView
				.findViewById(R.id.guide_msg_home_fragment_prior_ser_tv);
		notSerTextView = (TextView) parentView
				.findViewById(R.id.guide_msg_home_fragment_not_ser_tv);
		// 退款信息
		itemRefundLayout = (LinearLayout) parentView
				.findViewById(R.id.guide_msg_home_fragment_refund_item_layout);
		refundTypeTextView = (TextView) parentView
				.findViewById(R.id.guide_msg_home_fragment_refund_item_tv);
		viewDetailLayout = (LinearLayout) parentView
				.findViewById(R.id.guide_msg_home_fragment_view_detail_layout);
		tagsLayout = (LinearLayout) parentView
				.findViewById(R.id.guide_msg_home_fragment_tags_layout);
		acceptRateTextView = (TextView) parentView
				.findViewById(R.id.guide_msg_home_fragment_accept_rate);
		replyRateTextView = (TextView) parentView
				.findViewById(R.id.guide_msg_home_fragment_reply_rate);
		replyTimeTextView = (TextView) parentView
				.findViewById(R.id.guide_msg_home_fragment_reply_time);

		cardView = (FendatroCardView) parentView
				.findViewById(R.id.guide_msg_home_fragment_fendatro_card_view);
	}

	@Override
	protected void setViewData(Bundle savedInstanceState) {
		super.setViewData(savedInstanceState);

		// The card is keyed by the other user's id, not by the bean, so it can load even when no
		// service bean is present.
		cardView.setFendatroPassportId(oppUserId);

		// With no bean, refund type 0 is passed, so RefundType supplies the text for that code
		// instead of leaving the field blank.
		refundTypeTextView.setText(RefundType
				.getRefundStr(guideServiceDetailBean == null ? 0
						: guideServiceDetailBean.getSer_refund()));
		// 接待说明
		setReceptionViewData();
		// 接待率 ...
		setRateViewData();

		// One listener serves all eight views. onClick tells them apart by view id, so each id set
		// here needs a matching case there.
		commentLayout.setOnClickListener(this);
		viewCalendarTextView.setOnClickListener(this);
		itemAlbumLayout.setOnClickListener(this);
		itemReceptionTextView.setOnClickListener(this);
		itemTariffTextView.setOnClickListener(this);
		itemRefundLayout.setOnClickListener(this);
		viewDetailLayout.setOnClickListener(this);
		tagsLayout.setOnClickListener(this);

		// Starts the network request last, after every view it may update has been bound and
		// filled.
		getLastComment();
	}

	@Override
	protected void resetViewData(Bundle data) {
		// Reads the bean stored under "key_service_bean". When that key is missing the cast gives
		// null and nothing below runs, so the views keep their earlier contents.
		guideServiceDetailBean = (ServiceDetailBean) data
				.getSerializable("key_service_bean");

		if (guideServiceDetailBean != null) {
			if (guideServiceDetailBean.getGuide() != null) {
				// The area lookup uses the bean's area id. A missing area or an empty time-zone
				// value leaves serviceTime as an empty string instead of failing.
				AreaItemBean areaItem = FendatroApp.getInstance().getDB_Area()
						.getAreaItem(guideServiceDetailBean.getArea_id());
				String serviceTime = "";
				if (areaItem != null && !AbStrUtil.isEmpty(areaItem.getArea_timezone())) {
					// Parses the area's time-zone value as an integer and passes it to TimeUtil,
					// which formats the current moment as HH:mm for that area.
					serviceTime = TimeUtil.getDateStringWithFormate(new Date(),
							Integer.valueOf(areaItem.getArea_timezone()),
							"HH:mm");
				}
				/**
				 * 修改城市和时间的控件
				 */
				String userIconUrl = FendatroUrl.getPicUrl(guideServiceDetailBean.getSer_face());
				// msgScrollView is inherited. It gets the full picture URL, the area id and the
				// local time string, and runs only when the guide sub-object exists.
				msgScrollView.setViewData(userIconUrl, guideServiceDetailBean.getArea_id(), serviceTime);
			}

			refundTypeTextView.setText(RefundType
					.getRefundStr(guideServiceDetailBean.getSer_refund()));
			// 接待说明
			setReceptionViewData();
			// 接待率 ...
			setRateViewData();

			// 评论数
			if (isFendatroService) {
				tv_remark_count.setVisibility(View.GONE);
			} else {
				tv_remark_count.setVisibility(View.VISIBLE);
				// The golden badge needs both conditions. For example, ser_hot 1 with ser_rmkc 0
				// still gets the normal background.
				if (guideServiceDetailBean.getSer_hot() == 1
						&& guideServiceDetailBean.getSer_rmkc() > 0) {
					tv_remark_count
							.setBackgroundResource(R.drawable.bg_remark_count_golden);
				} else {
					tv_remark_count
							.setBackgroundResource(R.drawable.bg_remark_count_normal);
				}
				// With a positive count, for example 12, the badge shows the number "12" under the
				// comment label. With zero comments it shows the text "New" with a newcomer label.
				if (guideServiceDetailBean.getSer_rmkc() > 0) {
					tv_remark_count.setNumOnly(true);
					tv_remark_count.setLabel(getResources().getString(
							R.string.comment_label));
					tv_remark_count.setText(guideServiceDetailBean.getSer_rmkc()
							+ "");
				} else {
					tv_remark_count.setNumOnly(false);
					tv_remark_count.setLabel("新人");
					tv_remark_count.setText("New");
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Every target screen needs data from the bean, so with no bean the tap only shows a
		// toast. The wording depends on whether oppUserId is a service account.
		if (guideServiceDetailBean == null) {
			if (FendatroServiceTools.isFendatroService(oppUserId)) {
                showToast("无法查看丸子客服详情喔");
            } else {
                showToast("获取丸子服务失败，请稍后再试");
            }
			return;
		}

		// Stays null for any id not listed below, which skips startActivity.
		Intent intent = null;

		switch (v.getId()) {
		case R.id.guide_msg_home_fragment_comment_layout:
			intent = new Intent(getActivity(), CommentListActivity.class);
			// The list activity receives the fragment class by name and a title string, so it can
			// host the guide-comment fragment for this user id.
			intent.putExtra("fragment_class",
					CommentToGuideFragment.class.getName());
			intent.putExtra("activity_title", "评论");
			intent.putExtra("user_id", oppUserId);
			break;
		case R.id.guide_msg_home_fragment_view_calendar_tv:
			intent = new Intent(getActivity(), ViewCalendarActivity.class);
			// The extra keys are plain string literals. They must match, character for character,
			// the keys the receiving activity reads.
			intent.putExtra("ViewCalendarActivity.INTENT_KEY_GUIDE_ID",
					oppUserId);
			break;
		case R.id.guide_msg_home_fragment_album_tv:
			intent = new Intent(getActivity(), AlbumListActivity.class);
			intent.putExtra("AlbumListActivity.INTENT_KEY_GUIDE_ID", oppUserId);
			break;
		case R.id.guide_msg_home_fragment_reception_tv:
			intent = new Intent(getActivity(), ReceptionExplanActivity.class);
			// Sends both the guide sub-object and the whole bean, so the reception screen has the
			// guide fields and the service fields.
			intent.putExtra(
					"ReceptionExplanActivity.INTENT_KEY_GUIDE_DETAIL_BEAN",
					guideServiceDetailBean.getGuide());
			intent.putExtra(
					"ReceptionExplanActivity.INTENT_KEY_SERVICE_DETAIL_BEAN",
					guideServiceDetailBean);
			break;
		case R.id.guide_msg_home_fragment_tariff_detail_item_tv:
			intent = new Intent(getActivity(), CostExplanActivity.class);
			intent.putExtra("CostExplanActivity.INTENT_KEY_AREA_ID",
					guideServiceDetailBean.getArea_id());
			break;
		case R.id.guide_msg_home_fragment_refund_item_layout:
			intent = new Intent(getActivity(), RefundActivity.class);
			intent.putExtra("RefundActivity.INTENT_KEY_REFUND_TYPE",
					guideServiceDetailBean.getSer_refund());
			// Avatar and name come from the bean's users object, while the refund type comes from
			// the bean itself.
			intent.putExtra("RefundActivity.INTENT_KEY_USER_HEADER",
					guideServiceDetailBean.getUsers().getUser_avatar());
			intent.putExtra("RefundActivity.INTENT_KEY_USER_NAME", guideServiceDetailBean.getUsers().getUser_name());
			break;
		case R.id.guide_msg_home_fragment_view_detail_layout:
			intent = new Intent(getActivity(), GuideDetailEditActivity.class);
			intent.putExtra("GuideDetailEditActivity.INTENT_KEY_GUIDE_DETAIL_BEAN",
					guideServiceDetailBean.getGuide());
			
			intent.putExtra("GuideDetailEditActivity.INTENT_KEY_GUIDE_INFO_BEAN",
					guideServiceDetailBean);
			break;
		case R.id.guide_msg_home_fragment_tags_layout:
			intent = new Intent(getActivity(), ViewGuideTargetsActivity.class);
			intent.putExtra(
					"ViewGuideTargetsActivity.INTENT_KEY_TARGETS_LIST",
					(Serializable) guideServiceDetailBean.getTargets());
			break;

		default:
			break;
		}

		if (intent != null) {
			startActivity(intent);
		}
	}

	/**
	 * Writes the six reception lines and sets whether the tags row is visible. With no bean, every
	 * line gets its "not offered" or "no info" placeholder and the tags row is left as it is.
	 */
	private void setReceptionViewData() {

		if (guideServiceDetailBean == null) {
			walkReceptionCountTextView.setText("徒步：暂不提供");
			carReceptionCountTextView.setText("带车：暂不提供");
			planeReceptionCountTextView.setText("接送机：暂不提供");
			receptionCarTextView.setText("我的车：暂不提供");
			priorSerTextView.setText("优先接待：暂无信息");
			notSerTextView.setText("暂不接待：暂无信息");
			return;
		}
		
		// 接待说明

		// 徒步
		if (guideServiceDetailBean.getSer_tpn() == 1) {
			// The minimum and the maximum are each passed twice, matching the four %d slots. For
			// example, nmin 2 and nmax 6 give "fewer than 2 billed as 2, over 6 billed as 6". Only
			// a flag value of exactly 1 counts as offered.
			walkReceptionCountTextView.setText(String.format(
					"徒步：不足%d人按%d人计费，超过%d人按%d人计费",
					guideServiceDetailBean.getSer_nmin(), 
					guideServiceDetailBean.getSer_nmin(), 
					guideServiceDetailBean.getSer_nmax(),
					guideServiceDetailBean.getSer_nmax()));
		} else {
			walkReceptionCountTextView.setText("徒步：暂不提供");
		}

		// 带车
		if (guideServiceDetailBean.getSer_tpc() == 1) {
			// Same pattern as the walking line, using the car limits cmin and cmax, and shown only
			// when ser_tpc is 1.
			carReceptionCountTextView.setText(String.format(
					"带车：不足%d人按%d人计费，超过%d人按%d人计费", guideServiceDetailBean
							.getSer_cmin(), guideServiceDetailBean.getSer_cmin(), guideServiceDetailBean.getSer_cmax(),
					guideServiceDetailBean.getSer_cmax()));
		} else {
			carReceptionCountTextView.setText("带车：暂不提供");
		}

		// 接送机
		if (guideServiceDetailBean.getSer_ppn() == 1
				|| guideServiceDetailBean.getSer_ppc() == 1) {
			// ser_ppn and ser_ppc are separate flags. Both set gives the walking and car phrases
			// joined by a full-width semicolon, and one set gives only its own phrase.
			String walkMeetPeoPlane = "可以步行接送机";
			String carMeetPeoPlane = "可以带车接送机";
			if (guideServiceDetailBean.getSer_ppn() == 1
					&& guideServiceDetailBean.getSer_ppc() == 1) {
				planeReceptionCountTextView.setText("接送机：" + walkMeetPeoPlane
						+ "；" + carMeetPeoPlane);
			} else if (guideServiceDetailBean.getSer_ppn() == 1) {
				planeReceptionCountTextView.setText("接送机：" + walkMeetPeoPlane);
			} else {
				planeReceptionCountTextView.setText("接送机：" + carMeetPeoPlane);
			}
		} else {
			planeReceptionCountTextView.setText("接送机：暂不提供");
		}

		// 我的车
		if ((guideServiceDetailBean.getSer_car() & 3) > 0) {
			// 0：暂时不提供车辆信息；1：可以提供7座以下车辆；2：可以提供7座以上车辆
			String car_7_text = getString(R.string.my_service_activity_car_7);
			String car_7p_text = getString(R.string.my_service_activity_car_7p);
			// Reads ser_car as two bit flags. For example, 3 shows both car texts, 1 shows only
			// car_7_text, 2 shows only car_7p_text, and 4 fails the & 3 test above and shows "not
			// offered".
			if ((guideServiceDetailBean.getSer_car() & 1) == 1
					&& (guideServiceDetailBean.getSer_car() & 2) == 2) {
				receptionCarTextView
						.setText("我的车：" + car_7_text + "；" + car_7p_text);
			} else if ((guideServiceDetailBean.getSer_car() & 1) == 1) {
				receptionCarTextView.setText("我的车：" + car_7_text);
			} else {
				receptionCarTextView.setText("我的车：" + car_7p_text);
			}
		} else {
			receptionCarTextView.setText("我的车：暂不提供");
		}

		String priorSerAccept = "";
		// A missing guide object and an empty accept text both give the same "no info" line.
		if (guideServiceDetailBean.getGuide() == null
				|| AbStrUtil.isEmpty(guideServiceDetailBean.getGuide().getGd_accept())) {
			priorSerAccept = "优先接待：暂无信息";
		} else {
			priorSerAccept = "优先接待："
					+ guideServiceDetailBean.getGuide().getGd_accept();
		}
		priorSerTextView.setText(priorSerAccept);

		String notSerAccept = "";
		// Same rule as the accept line, applied to the guide's refuse text.
		if (guideServiceDetailBean.getGuide() == null
				|| AbStrUtil.isEmpty(guideServiceDetailBean.getGuide().getGd_refuse())) {
			notSerAccept = "暂不接待：暂无信息";
		} else {
			notSerAccept = "暂不接待："
					+ guideServiceDetailBean.getGuide().getGd_refuse();
		}
		notSerTextView.setText(notSerAccept);

		// 标签
		if (guideServiceDetailBean.getTargets() == null || guideServiceDetailBean.getTargets().size() == 0) {
			// Hiding the row when there are no targets also means its click handler cannot send an
			// empty list on to the targets screen.
			tagsLayout.setVisibility(View.GONE);
		} else {
			tagsLayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Fills the accept-rate, reply-rate and reply-time views, using "待统计" whenever there is no
	 * bean or no usable number.
	 */
	private void setRateViewData() {
		if (guideServiceDetailBean == null) {
			acceptRateTextView.setText("待统计");
			replyRateTextView.setText("待统计");
			replyTimeTextView.setText("待统计");

			return;
		} else {
			// Orders accepted plus orders refused form the base of the accept rate.
			int od_count = guideServiceDetailBean.getSer_accept()
					+ guideServiceDetailBean.getSer_refuse();
			
			if (od_count > 0) {
				// Integer division truncates. For example, 3 accepted and 1 refused give 300 / 4 =
				// 75%, and 2 accepted and 1 refused give 200 / 3 = 66%.
				int rate = guideServiceDetailBean.getSer_accept() * 100
						/ od_count;// 不除以0
				acceptRateTextView.setText(rate + "%");
			} else {
				acceptRateTextView.setText("待统计");
			}
			
			// ser_reply is a string that is parsed as a float and cut to an int. For example,
			// "87.6" shows 87%, while "0.4" truncates to 0 and shows the placeholder.
			if (!AbStrUtil.isEmpty(guideServiceDetailBean.getSer_reply())
					&& Float.valueOf(guideServiceDetailBean.getSer_reply())
							.intValue() > 0) {
				replyRateTextView.setText(Float
						.valueOf(guideServiceDetailBean.getSer_reply())
						.intValue()
						+ "%");
			} else {
				replyRateTextView.setText("待统计");
			}
			if(guideServiceDetailBean.getSer_avgrt() > 0){
				// Dividing by 3600 treats ser_avgrt as seconds, and the max keeps the floor at one
				// hour. For example, 1800 gives 0, raised to "1小时内", and 9000 gives 2.
				replyTimeTextView.setText(Math.max(guideServiceDetailBean.getSer_avgrt() / 3600, 1) + "小时内");
			}else{
				replyTimeTextView.setText("待统计");
			}
		}
	}

	/**
	 * 设置最后一条点评的数据
	 */
	private void setLastCommentViewData(CommentListBean data) {
		// A null bean or a zero count hides the whole comment block. A positive count shows it,
		// filled from the first entry in the result list.
		if (data == null) {
			commentLayout.setVisibility(View.GONE);
		} else if (data.getCount() > 0) {
			commentLayout.setVisibility(View.VISIBLE);
			float score = 0.0f;
			// getAllsc is a string. If it cannot be parsed, the score stays at 0, so the rating
			// bar shows empty stars rather than the screen failing.
			try {
				score = Float.parseFloat(data.getAllsc());
			} catch (Exception e) {

			}
			commentRatingBar.setRating(score);
			commentCountTextView.setText(String.format("%d条评论",
					data.getCount()));
			// Only this first result is shown, which matches a request made through
			// getCommentListParams(oppUserId, 0, 1).
			CommentListItemBean lastComment = data.getResult().get(0);
			BitmapHelper.getInstance().displayImage(
					FendatroUrl.getPicHeaderUrl(lastComment.getUser_avatar()),
					commentHeaderImageView, BitmapHelper.headOptions);
			commentNameTextView.setText(lastComment.getUser_name());
			// rm_ctime goes through TimeUtil's PHP-time conversion and is shown as year and month
			// only.
			commentTimeTextView.setText(String.format("评论于%s", TimeUtil
					.getDateStringFromPhpTime(lastComment.getRm_ctime(),
							"yyyy年MM月")));
			commentContentTextView.setText(lastComment.getRm_content());
		} else {
			commentLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * 获取最后一条评论
	 */
	private void getLastComment() {

		// Without an id there is nothing to ask for, so a toast is shown and no request is sent.
		if (AbStrUtil.isEmpty(oppUserId)) {
			showToast("数据异常");
			return;
		}

		// Posts to the guide-comment list URL. The handler is built with false and a loading
		// message, and it updates the views only when the parsed reply reports success.
		HttpManager
				.post(getActivity(), FendatroUrl
								.getFullUrl(FendatroUrl.URL_COMMENT_GET_GUIDE_LIST),
						FendatroParams.getCommentListParams(oppUserId, 0,
								1), new FendatroHttpResponseHandler(getActivity(),
								false, "获取评论信息中") {
							@Override
							public void onSuccess(int statusCode,
									Header[] headers, byte[] responseBody) {
								// The base handler runs first, before this override parses the
								// body.
								super.onSuccess(statusCode, headers,
										responseBody);
								CommentListBean localBaseBean = (CommentListBean) FendatroParse
										.getParseObjectListBean(responseBody,
												CommentListBean.class);
								// A body that cannot be parsed changes nothing. A reply that
								// reports failure shows its coded message and also leaves the
								// comment block as it was.
								if (null != localBaseBean) {
									if (!localBaseBean.isSuccess()) {
										localBaseBean.showMessageWithCode();
									} else {
										setLastCommentViewData(localBaseBean);
									}
								}
							}
						});
	}

}
