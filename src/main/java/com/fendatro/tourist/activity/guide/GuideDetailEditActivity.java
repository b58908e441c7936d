/*
 * Shows a guide's profile for viewing only: initData takes a GuideDetailBean and a
 * ServiceDetailBean from the launching Intent, initView binds every label and image, and
 * setViewData copies the bean values into them. Name, gender and both pictures come from the
 * service bean's user or service data, while every other profile field comes from the guide bean.
 * setViewData reads fields set by initData and initView, so it must run after both. If either bean
 * is missing it shows a toast and leaves every view untouched, and the pictures load only after
 * all texts are set.
 */
package com.fendatro.tourist.activity.guide;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalnotra.util.AbStrUtil;
import com.fendatro.base.bean.GuideDetailBean;
import com.fendatro.base.bean.ServiceDetailBean;
import com.fendatro.base.helper.BitmapHelper;
import com.fendatro.tourist.R;
import com.fendatro.tourist.base.BaseActivity;
import com.fendatro.tourist.constant.FendatroUrl;

public class GuideDetailEditActivity extends BaseActivity {
	/**
	 * Intent extra keys that callers must use when starting this screen; the values must be
	 * Serializable beans of the matching type, or the casts in initData throw ClassCastException.
	 */
	public static final String INTENT_KEY_GUIDE_DETAIL_BEAN ="GuideDetailEditActivity.INTENT_KEY_GUIDE_DETAIL_BEAN";
	public static final String INTENT_KEY_SERVICE_DETAIL_BEAN ="GuideDetailEditActivity.INTENT_KEY_GUIDE_INFO_BEAN";
	private ImageView guide_detail_edit_activity_main_picture_iv,register_guide_photo_iv_photo;// 宣传照
	/**
	 * Despite the et_ prefix these are bound as TextView, so the screen only displays values;
	 * full_name is filled from the service bean's user name, not from the guide bean.
	 */
	private TextView guide_detail_edit_activity_et_gd_full_name,
	guide_detail_edit_activity_et_gd_sex,
	guide_detail_edit_activity_et_gd_country,
	guide_detail_edit_activity_et_gd_city,
	guide_detail_edit_activity_et_gd_stay,
	guide_detail_edit_activity_et_gd_job,
	guide_detail_edit_activity_et_gd_home,
	guide_detail_edit_activity_et_gd_edu,
	guide_detail_edit_activity_et_gd_school,
	guide_detail_edit_activity_et_gd_major,
	guide_detail_edit_activity_et_gd_length,
	guide_detail_edit_activity_et_gd_experience,
	guide_detail_edit_activity_et_gd_language,
	guide_detail_edit_activity_et_gd_car,guide_detail_edit_activity_et_have_car,guide_detail_edit_activity_et_gd_language_degree;
	private ServiceDetailBean serviceDetailBean;
	private GuideDetailBean guideDetailBean;
	/**
	 * Row holding the car type, shown only when the guide bean has a car value.
	 */
	private RelativeLayout car_type_relative_layout;
	@Override
	public void loadXml() {
		setAbContentView(R.layout.activity_guide_detail_edit);
		initTitle(R.string.guide_detail_edit_activity_title);
	}

	@Override
	public void initData(Bundle bundle) {
		// With a null intent both beans stay null, and setViewData stops at its toast.
		if (getIntent() != null) {
			serviceDetailBean = (ServiceDetailBean) getIntent().getSerializableExtra(INTENT_KEY_SERVICE_DETAIL_BEAN);
			guideDetailBean = (GuideDetailBean) getIntent().getSerializableExtra(INTENT_KEY_GUIDE_DETAIL_BEAN);
		}
	}

	@Override
	public void initView() {
		car_type_relative_layout = (RelativeLayout) this.findViewById(R.id.car_type_relative_layout);
		guide_detail_edit_activity_main_picture_iv = (ImageView) this.findViewById(R.id.guide_detail_edit_activity_main_picture_iv);
		register_guide_photo_iv_photo = (ImageView) this.findViewById(R.id.guide_detail_edit_activity_header_iv);
		guide_detail_edit_activity_et_gd_full_name = (TextView) this.findViewById(R.id.guide_detail_edit_activity_et_gd_first_name);
		guide_detail_edit_activity_et_gd_sex = (TextView) this.findViewById(R.id.guide_detail_edit_activity_et_gd_sex);
		guide_detail_edit_activity_et_gd_country = (TextView) this.findViewById(R.id.guide_detail_edit_activity_et_gd_country);
		guide_detail_edit_activity_et_gd_city = (TextView) this.findViewById(R.id.guide_detail_edit_activity_et_gd_city);
		guide_detail_edit_activity_et_gd_stay = (TextView) this.findViewById(R.id.guide_detail_edit_activity_et_gd_stay);
		guide_detail_edit_activity_et_gd_job = (TextView) this.findViewById(R.id.guide_detail_edit_activity_et_gd_job);
		guide_detail_edit_activity_et_gd_home = (TextView) this.findViewById(R.id.guide_detail_edit_activity_et_gd_home);
		guide_detail_edit_activity_et_gd_edu = (TextView) this.findViewById(R.id.guide_detail_edit_activity_et_gd_edu);
		guide_detail_edit_activity_et_gd_school = (TextView) this.findViewById(R.id.guide_detail_edit_activity_et_gd_school);
		guide_detail_edit_activity_et_gd_major = (TextView) this.findViewById(R.id.guide_detail_edit_activity_et_gd_major);
		guide_detail_edit_activity_et_gd_length = (TextView) this.findViewById(R.id.guide_detail_edit_activity_et_gd_length);
		guide_detail_edit_activity_et_gd_experience = (TextView) this.findViewById(R.id.guide_detail_edit_activity_et_gd_experience);
		guide_detail_edit_activity_et_gd_language = (TextView) this.findViewById(R.id.guide_detail_edit_activity_et_gd_language);
		guide_detail_edit_activity_et_gd_car = (TextView) this.findViewById(R.id.guide_detail_edit_activity_et_gd_car);
		guide_detail_edit_activity_et_have_car = (TextView) this.findViewById(R.id.guide_detail_edit_activity_et_have_car);
		guide_detail_edit_activity_et_gd_language_degree=(TextView) this.findViewById(R.id.guide_detail_edit_activity_et_gd_language_degree);
	}

	@Override
	public void setViewData() {
		// Both beans are required because the name, gender and pictures come from the service bean
		// and the other fields from the guide bean.
		if (guideDetailBean == null || serviceDetailBean == null) {
			showToast("数据异常");
			return;
		}

		guide_detail_edit_activity_et_gd_full_name.setText(AbStrUtil.stringNotNull(serviceDetailBean.getUsers().getUser_name()));// 昵称
		guide_detail_edit_activity_et_gd_country.setText(AbStrUtil.stringNotNull(guideDetailBean.getGd_country()));// 国籍
		guide_detail_edit_activity_et_gd_city.setText(AbStrUtil.stringNotNull(guideDetailBean.getGd_city()));// 城市
		// A stored "0" means no value and shows as an empty field instead of the digit; any other
		// value, null included, goes through stringNotNull.
		guide_detail_edit_activity_et_gd_stay.setText("0".equals(guideDetailBean.getGd_stay()) ? "" : AbStrUtil.stringNotNull(guideDetailBean.getGd_stay()));// 停留
		guide_detail_edit_activity_et_gd_job.setText(AbStrUtil.stringNotNull(guideDetailBean.getGd_job()));// 工作性质
		guide_detail_edit_activity_et_gd_home.setText(AbStrUtil.stringNotNull(guideDetailBean.getGd_home()));// 家在
		// Same rule as the stay field: "0" for education is shown as empty.
		guide_detail_edit_activity_et_gd_edu.setText("0".equals(guideDetailBean.getGd_edu()) ? "" : AbStrUtil.stringNotNull(guideDetailBean.getGd_edu()));
		guide_detail_edit_activity_et_gd_school.setText(AbStrUtil.stringNotNull(guideDetailBean.getGd_school()));
		guide_detail_edit_activity_et_gd_major.setText(AbStrUtil.stringNotNull(guideDetailBean.getGd_major()));
		guide_detail_edit_activity_et_gd_length.setText(AbStrUtil.stringNotNull(guideDetailBean.getGd_length()));// 时长
		guide_detail_edit_activity_et_gd_experience.setText(AbStrUtil.stringNotNull(guideDetailBean.getGd_experience()));// 领队经验
		guide_detail_edit_activity_et_gd_language.setText(AbStrUtil.stringNotNull(guideDetailBean.getGd_language()));
		//小车
		guide_detail_edit_activity_et_gd_car.setText(AbStrUtil.stringNotNull(guideDetailBean.getGd_car()));
		// The car text is set first, and then the has-car label and the row's visibility follow
		// from whether that same value is empty: for example "" hides the car row and shows 无,
		// while any non-empty model shows the row and 有.
		if(AbStrUtil.isEmpty(guideDetailBean.getGd_car())){
			car_type_relative_layout.setVisibility(View.GONE);
			guide_detail_edit_activity_et_have_car.setText("无");
		}else{
			car_type_relative_layout.setVisibility(View.VISIBLE);
			guide_detail_edit_activity_et_have_car.setText("有");
		}
		//外语熟练程度
		if("1".equals(guideDetailBean.getGd_local())){
			this.guide_detail_edit_activity_et_gd_language_degree.setText(R.string.shengshu);
		}else if("2".equals(guideDetailBean.getGd_local())){
			this.guide_detail_edit_activity_et_gd_language_degree.setText(R.string.yiban);
		}else{
			this.guide_detail_edit_activity_et_gd_language_degree.setText(R.string.feichangshulian);
		}

		// Gender code "1" gives male and "2" gives female; anything else, including null or an
		// unknown code, falls back to the secret label.
		if ("1".equals(serviceDetailBean.getUsers().getUser_gender())) {
			guide_detail_edit_activity_et_gd_sex.setText(getString(R.string.male));
		} else if ("2".equals(serviceDetailBean.getUsers().getUser_gender())) {
			guide_detail_edit_activity_et_gd_sex.setText(getString(R.string.female));
		} else {
			guide_detail_edit_activity_et_gd_sex.setText(getString(R.string.secret));
		}

		initPictures();
	}

	/**
	 * The cover image from ser_face is always requested, but the avatar is requested only when
	 * user_avatar is non-empty, using headOptions; an empty avatar leaves the header image view as
	 * it already was.
	 */
	private void initPictures() {
		BitmapHelper.getInstance().displayImage(FendatroUrl.getPicUrl(serviceDetailBean.getSer_face()), guide_detail_edit_activity_main_picture_iv);
		if (!AbStrUtil.isEmpty(serviceDetailBean.getUsers().getUser_avatar())) {
			BitmapHelper.getInstance().displayImage(FendatroUrl.getPicHeaderUrl(serviceDetailBean.getUsers().getUser_avatar()), register_guide_photo_iv_photo,BitmapHelper.headOptions);
		}
	}
}
