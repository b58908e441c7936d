/*
 * Lets the user change their avatar and display name, and pick a gender in a local dialog. Avatar
 * changes go through the photo view: it calls onRealPhotoSelectStart to open the picture chooser,
 * and the chosen file path comes back to onResultWithPicSelected, which uploads it at once through
 * realPhotoHandler. The name is sent only when the confirm button is pressed and validate passes.
 * Each successful server reply updates the cached user info and sends a local broadcast so other
 * screens can refresh.
 */
package com.fendatro.tourist.activity.setting;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;

import com.dalnotra.util.AbStrUtil;
import com.fendatro.base.FendatroBaseApp;
import com.fendatro.base.bean.ResultOnlyBean;
import com.fendatro.base.common.UploadRealPhotoView;
import com.fendatro.base.contants.FendatroBaseUrl;
import com.fendatro.base.net.HttpManager;
import com.fendatro.base.net.FendatroBaseParams;
import com.fendatro.base.net.FendatroHttpResponseHandler;
import com.fendatro.base.net.FendatroParse;
import com.fendatro.base.utils.FendatroCustomDialog;
import com.fendatro.tourist.R;
import com.fendatro.tourist.app.FendatroApp;
import com.fendatro.tourist.base.BasePictureActivity;
import com.fendatro.tourist.constant.FendatroUrl;

import java.util.UUID;

import org.apache.http.Header;

public class UserInfoSettingActivtiy extends BasePictureActivity implements UploadRealPhotoView.OnPhotoSelectListener{

	/**
	 * Shows the current avatar, uploads new ones, and its validate() result gates the name
	 * submission.
	 */
	private UploadRealPhotoView realPhotoView;// 真实照片

	private EditText et_fullName;
	
	private EditText sexEditText;
	
	private Button confirmButton;
	
	/**
	 * Starts as "0" until a choice is made; the picker sets "1" for its first option and "2" for
	 * its second.
	 */
	protected String user_gender = "0";

	@Override
	public void loadXml() {
		setAbContentView(R.layout.activity_user_info_setting);
		initTitle("设置信息");
	}
	
	@Override
	public void initData(Bundle savedInstanceState) {
		
	}

	@Override
	public void initView() {
		realPhotoView = (UploadRealPhotoView) findViewById(R.id.user_info_setting_activity_real_photo_view);
		et_fullName =(EditText) findViewById(R.id.user_info_setting_activity_firstname_et);
	   sexEditText =(EditText) findViewById(R.id.user_info_setting_activity_sex_et);
		confirmButton =(Button) findViewById(R.id.user_info_setting_activity_confirm_btn);
	}

	@Override
	public void setViewData() {
		// Square crop, with a placeholder image when the user has no avatar yet.
		realPhotoView.setImageAspect(1, 1);
		realPhotoView.setEmptyImageRes(R.drawable.img_guide_photo);
		realPhotoView.setPhotoImage(FendatroApp.getUserInfoBean().getUser_avatar());
		// Registers this activity so the view calls onRealPhotoSelectStart when the user taps it.
		realPhotoView.setListener(this);
		realPhotoView.setTitleVisible(false);
		
		String fullName= FendatroBaseApp.getUserInfoBean().getUser_name();
		et_fullName.setText(fullName);
		// Puts the cursor after the pre-filled name so typing appends to it.
		et_fullName.setSelection(fullName.length());
		
		
		sexEditText.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showDialogToSelectSex();
			}
		});
		
		confirmButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Only the name is posted here; the avatar has already been uploaded when it was
				// picked.
				if(validate()){
				postUserName();
				}
				
				
			}
		});
	}

	@Override
	public void onResultWithPicSelected(String filePath) {
		// Uploads under the form field "user_avatar"; the cached avatar changes only in
		// realPhotoHandler after the server accepts it.
		realPhotoView.setServerImage(filePath,
				FendatroUrl.getFullUrl(FendatroUrl.URL_USER_SET_AVATAR),
				"user_avatar", realPhotoHandler);
	}

	@Override
	public void onRealPhotoSelectStart() {
		// A random UUID file name gives each capture its own file, so an earlier image is not
		// overwritten.
		showDialogToSelectPic(true, UUID.randomUUID().toString() + ".jpg");
		
		
	}
	
	/**
	 * Kept as a field so every avatar upload from this screen shares one reply handler.
	 */
	FendatroHttpResponseHandler realPhotoHandler = new FendatroHttpResponseHandler(
			this, true, "更新头像中") {
		@Override
		public void onSuccess(int statusCode, Header[] headers,
				byte[] responseBody) {
			super.onSuccess(statusCode, headers, responseBody);

			ResultOnlyBean bean = FendatroParse.getParseObjectBean(responseBody,
					ResultOnlyBean.class);// 处理数据

			// A null bean means the response body could not be parsed, which is reported apart
			// from a server-side refusal.
			if (bean == null) {
				showToast("数据异常，请重试");
			} else {
				if (!bean.isSuccess()) {
					bean.showMessageWithCode();
				} else {
					// Copies the view's current photo into the cached user info only after the
					// server confirms, so the cache never runs ahead of the server.
					FendatroApp.getUserInfoBean().setUser_avatar(
							realPhotoView.getPhotoImage());
					// Receivers in this process that are registered for this action string can
					// reload the user info they display.
					Intent i = new Intent(
							"MineFragment.UPDATE_INFO_BROADCAST_INTENT_FILTER");
					LocalBroadcastManager.getInstance(
							UserInfoSettingActivtiy.this).sendBroadcast(i);
					showToast("修改头像成功");
				}
			}
		}
	};

	/**
	 * 弹出选择性别
	 */
	private void showDialogToSelectSex() {
		// List position 0 maps to gender code "1" and position 1 to "2" in the item handler below.
		final String[] sexStrings = {"男","女"};
		
		final FendatroCustomDialog dialog = new FendatroCustomDialog(this);
		dialog.setTitleText("选择性别");
		
		dialog.setItems(sexStrings, new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (position == 0) {
					user_gender = "1";
					sexEditText.setText("男");
				} else {
					user_gender = "2";
					sexEditText.setText("女");
				}
				dialog.dismiss();
			}
		});
		
		dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				
			}
		});
		dialog.show();
	}
	
	/**
	 * 数据验证
	 */
	private boolean validate() {
		// The photo check runs first; if it fails, false is returned without checking the name. A
		// blank name after trimming shows a toast and also returns false.
		if (realPhotoView.validate()) {
			String fullName = et_fullName.getText().toString().trim();
			if (AbStrUtil.isEmpty(fullName)) {
				showToast("请填写您的姓名");
			} else {
				return true;
			}
		}
		return false;
	}
	
	private void postUserName(){
		// Trimmed before comparing, so " Ann " against a cached "Ann" counts as unchanged and
		// closes the screen with no request.
		final String fullName= et_fullName.getText().toString().trim();
		if(fullName.equals(FendatroBaseApp.getUserInfoBean().getUser_name())){
			finish();
		}else {	
			HttpManager.post(this, FendatroBaseUrl
					.getFullUrl(FendatroBaseUrl.URL_USER_SET_NAME),
					FendatroBaseParams.setUserNameParams(fullName),
					new FendatroHttpResponseHandler(this, true, "同步中") {
				@Override
				public void onSuccess(int statusCode, Header[] headers,
						byte[] responseBody) {
					super.onSuccess(statusCode, headers, responseBody);

					ResultOnlyBean bean = FendatroParse.getParseObjectBean(responseBody,
							ResultOnlyBean.class);

					if (bean == null) {
						showToast("数据异常，请重试");
					} else {
						if (!bean.isSuccess()) {
							bean.showMessageWithCode();
						} else {
							// Stores the trimmed name that was sent; after success the screen
							// stays open rather than finishing.
							FendatroApp.getUserInfoBean().setUser_name(fullName);
							Intent i = new Intent(
									"MineFragment.UPDATE_INFO_BROADCAST_INTENT_FILTER");
							LocalBroadcastManager.getInstance(
									UserInfoSettingActivtiy.this).sendBroadcast(i);
							showToast("修改姓名成功");

						}
					}
				}
			});
		}
	}

}
