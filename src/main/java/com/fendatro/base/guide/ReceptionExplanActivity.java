/*
 * Shows a guide's reception details from two beans passed in the launching Intent: the avatar and
 * name, then cards for walking, car and pickup services, for visitors received first or not
 * received, and for the guide's vehicle. initData pulls both beans from the Intent, initView looks
 * up the views, and setViewData fills them, so setViewData relies on both having run first. When
 * either bean is missing, initData only logs, and setViewData shows a toast and closes the screen.
 * setCardViewData is reached only after both beans are confirmed non-null.
 */
package com.fendatro.base.guide;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalnotra.util.AbStrUtil;
import com.dalnotra.util.L;
import com.fendatro.base.FendatroBaseActivity;
import com.fendatro.base.bean.GuideDetailBean;
import com.fendatro.base.bean.ServiceDetailBean;
import com.fendatro.base.common.CustomCardView;
import com.fendatro.base.contants.FendatroBaseUrl;
import com.fendatro.base.helper.BitmapHelper;
import com.fendatro.lib.R;

public class ReceptionExplanActivity extends FendatroBaseActivity {
	/**
	 * Both keys must carry Serializable beans of the named types; initData casts them directly, so
	 * a different type stored under either key throws ClassCastException.
	 */
	public static final String INTENT_KEY_SERVICE_DETAIL_BEAN = "ReceptionExplanActivity.INTENT_KEY_SERVICE_DETAIL_BEAN";
	public static final String INTENT_KEY_GUIDE_DETAIL_BEAN = "ReceptionExplanActivity.INTENT_KEY_GUIDE_DETAIL_BEAN";
	private ServiceDetailBean serviceDetailBean;
	private GuideDetailBean guideDetailBean;

	// views
	private ImageView headerImageView;
	private TextView nameTextView;
	private CustomCardView walkSerCardView;
	private CustomCardView carSerCardView;
	private CustomCardView receiveSerCardView;
	private CustomCardView priorSerCardView;
	private CustomCardView notSerCardView;
	private CustomCardView myCarCardView;

	@Override
	public void loadXml() {
		setAbContentView(R.layout.activity_reception_explan);
		initTitle("接待说明");
	}

	@Override
	public void initData(Bundle savedInstanceState) {
		if (getIntent() != null) {
			guideDetailBean = (GuideDetailBean) getIntent()
					.getSerializableExtra(INTENT_KEY_GUIDE_DETAIL_BEAN);
			serviceDetailBean = (ServiceDetailBean) getIntent()
					.getSerializableExtra(INTENT_KEY_SERVICE_DETAIL_BEAN);
		}

		if (serviceDetailBean == null || guideDetailBean == null) {
			// Only logs here; the missing bean is handled later by setViewData, which toasts and
			// finishes.
			L.e("Can not get the refund with a given null serviceDetailBean or guideDetailBean.");
		}
	}

	@Override
	public void initView() {
		headerImageView = (ImageView) findViewById(R.id.reception_explan_activity_header_iv);
		nameTextView = (TextView) findViewById(R.id.reception_explan_activity_name_tv);
		walkSerCardView = (CustomCardView) findViewById(R.id.reception_explan_activity_walk_card_view);
		carSerCardView = (CustomCardView) findViewById(R.id.reception_explan_activity_car_card_view);
		receiveSerCardView = (CustomCardView) findViewById(R.id.reception_explan_activity_receive_card_view);
		priorSerCardView = (CustomCardView) findViewById(R.id.reception_explan_activity_prior_ser_card_view);
		notSerCardView = (CustomCardView) findViewById(R.id.reception_explan_activity_not_ser_card_view);
		myCarCardView = (CustomCardView) findViewById(R.id.reception_explan_activity_my_car_card_view);
	}

	@Override
	public void setViewData() {
		if (serviceDetailBean != null && guideDetailBean != null) {
			// The avatar prefers the service bean's own field and falls back to the one on
			// getUsers(); when both are empty no image request is made.
			if (!AbStrUtil.isEmpty(serviceDetailBean.getUser_avatar())
					|| !AbStrUtil.isEmpty(serviceDetailBean.getUsers()
							.getUser_avatar())) {
				BitmapHelper.getInstance().displayImage(
						FendatroBaseUrl.getPicHeaderUrl(AbStrUtil
								.isEmpty(serviceDetailBean.getUser_avatar()) ? serviceDetailBean
								.getUsers().getUser_avatar()
								: serviceDetailBean.getUser_avatar()),
						headerImageView, BitmapHelper.getInstance().headOptions);
			}

			// The name uses the same fallback: the bean's own name, else the name from getUsers().
			nameTextView
					.setText(AbStrUtil.isEmpty(serviceDetailBean.getUser_name()) ? serviceDetailBean
							.getUsers().getUser_name() : serviceDetailBean
							.getUser_name());

			setCardViewData();
		} else {
			showToast("数据异常");
			finish();
		}
	}

	/**
	 * Each service flag is compared with exactly 1, and any other value hides its card. The two
	 * visitor cards and the car card are always filled, with "无" standing in for empty text.
	 */
	private void setCardViewData() {
		// 步行服务
		if (serviceDetailBean.getSer_tpn() == 1) {
			walkSerCardView.setVisibility(View.VISIBLE);
			if (serviceDetailBean.getSer_nmax() == 0) {

			}
			walkSerCardView.setCardViewData(R.drawable.walking_tours, "徒步导游",
					"每天9小时", true, serviceDetailBean.getSerNorTxt());
		} else {
			walkSerCardView.setVisibility(View.GONE);
		}

		// 带车服务
		if (serviceDetailBean.getSer_tpc() == 1) {
			carSerCardView.setVisibility(View.VISIBLE);
			carSerCardView.setCardViewData(R.drawable.take_car_guide, "带车导游",
					"每天9小时", true, serviceDetailBean.getSerCarTxt());

		} else {
			carSerCardView.setVisibility(View.GONE);
		}

		// 单独接送机
		if (serviceDetailBean.getSer_ppn() == 1
				|| serviceDetailBean.getSer_ppc() == 1) {
			// The card shows if either pickup flag is 1. Line one gets the walking text when
			// ser_ppn is 1 and the car text otherwise; the second line, carrying the car text,
			// appears only when both flags are 1. Example: ppn=1, ppc=0 gives walking text alone;
			// ppn=0, ppc=1 gives car text alone; both give walking text plus the car line.
			receiveSerCardView.setVisibility(View.VISIBLE);
			String line2ReceiveDesc = "可以带车接送机";
			String receiveServiceDesc = line2ReceiveDesc;
			boolean shownLine2Receive = false;

			if (serviceDetailBean.getSer_ppn() == 1
					&& serviceDetailBean.getSer_ppc() == 1) {
				shownLine2Receive = true;
			}
			if (serviceDetailBean.getSer_ppn() == 1) {
				receiveServiceDesc = "可以步行接送机";
			}

			receiveSerCardView.setCardViewData(R.drawable.shuttle_machine,
					"单独接送机", receiveServiceDesc, shownLine2Receive,
					line2ReceiveDesc);
		} else {
			receiveSerCardView.setVisibility(View.GONE);
		}

		// 优先接待
		String acceptDesc = AbStrUtil.isEmpty(guideDetailBean.getGd_accept()) ? "无"
				: guideDetailBean.getGd_accept();
		String refuseDesc = AbStrUtil.isEmpty(guideDetailBean.getGd_refuse()) ? "无"
				: guideDetailBean.getGd_refuse();
		priorSerCardView.setCardViewData(R.drawable.priority_reception, "优先接待",
				"我愿意优先接待的人", acceptDesc);
		notSerCardView.setCardViewData(R.drawable.not_receiving, "暂不接待",
				"我暂时不接待的人", refuseDesc);

		// 我的车辆
		boolean shownLine2Car = false;
		String line2CarDesc = getString(R.string.my_service_activity_car_7);
		String line1CarDesc = "无";

		// ser_car is read as bits: bit 1 picks car_7p for line one, else bit 0 picks car_7, else
		// line one stays "无"; line two shows only with both bits set. Example: 3 gives car_7p plus
		// a car_7 second line, 1 gives car_7 alone, 2 gives car_7p alone, 0 gives "无".
		if ((serviceDetailBean.getSer_car() & 3) == 3) {
			shownLine2Car = true;
		}

		if ((serviceDetailBean.getSer_car() & 2) == 2) {
			line1CarDesc = getString(R.string.my_service_activity_car_7p);
		} else if ((serviceDetailBean.getSer_car() & 1) == 1) {
			line1CarDesc = line2CarDesc;
		}

		myCarCardView.setCardViewData(R.drawable.my_car, "我的车", line1CarDesc,
				shownLine2Car, line2CarDesc);
	}
}
