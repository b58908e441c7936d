/*
 * Shows one guide as a list of text rows, chosen by the integer id passed in the intent. Ids that
 * map to a server content id are read from CompassHelp's cache, or fetched from the server when
 * the cache lacks them. The result is turned into a title row plus one row per body item. Other
 * non-zero ids are read from a bundled database. Every path appends to mDatas, the list the
 * adapter was built on, and then notifies the adapter.
 */
package com.fendatro.base.compass;

import android.os.Bundle;

import com.alibaba.mobileim.channel.event.IWxCallback;
import com.dalnotra.global.AbAppData;
import com.dalnotra.util.AbAppUtil;
import com.dalnotra.util.AbStrUtil;
import com.dalnotra.view.listview.NoScrollListView;
import com.fendatro.base.FendatroBaseActivity;
import com.fendatro.base.bean.ContentDetailBean;
import com.fendatro.base.bean.ContentDetailItemBean;
import com.fendatro.base.db.compass.DB_Compass;
import com.fendatro.lib.R;

import java.util.ArrayList;
import java.util.List;

public class CompassHelpActivity extends FendatroBaseActivity{
	
	/**
	 * 保存指南ID的key
	 */
	public static final String INTENT_KEY_COMPASS_ID = "CompassHelpActivity.INTENT_KEY_COMPASS_ID";

	private NoScrollListView lv = null;
	private CompassHelperAdapter adapter = null;
	private List<CompassContentItemBean> mDatas = null;
	/**
	 * Stays 0 when the intent carries no id, which makes setViewData close the screen.
	 */
	private int compass_id = 0;

	@Override
	public void loadXml() {
		setAbContentView(R.layout.activity_compass_help);
	}

	@Override
	public void initData(Bundle arg0) {
		this.initTitle("使用指南");
		compass_id = getIntent().getIntExtra(INTENT_KEY_COMPASS_ID, 0);
		mDatas = new ArrayList<>();
		adapter = new CompassHelperAdapter(this, mDatas);
	}

	@Override
	public void initView() {
		lv = (NoScrollListView) this.findView(R.id.compass_help_lv);

	}

	@Override
	public void setViewData() {
		// finish() does not end this method, so the return is needed to skip all loading.
		if (compass_id == 0) {
			this.finish();
			return;
		}
		lv.setAdapter(adapter);

		String ct_id = getContentId(compass_id);
		if(!AbStrUtil.isEmpty(ct_id)){
			ContentDetailBean dbBean = CompassHelp.getCompassItemById(ct_id);
			// If CompassHelp hasn't loaded this ct_id yet, the guide is fetched from the server
			// instead.
			if(dbBean!=null){
				showCompassItem(dbBean);
			}else{
				CompassHelp.getCompassById(this, ct_id, new IWxCallback() {
					@Override
					public void onSuccess(Object... result) {
						// Rows are added only if the activity is not finishing when the result
						// comes back.
						if (!isFinishing()) {
							showCompassItem((ContentDetailBean) result[0]);
						}
					}

					@Override
					public void onError(int code, String info) {
					}

					@Override
					public void onProgress(int progress) {
					}
				});
			}
		}else{
		
			// 导入数据库
			AbAppUtil.importDatabase(this, "compass.db", R.raw.compass, AbAppData.DEBUG);
			DB_Compass dbCompass = new DB_Compass(this);
			// Database rows are appended in the order getCompassList returns them.
			mDatas.addAll(dbCompass.getCompassList(compass_id));
			adapter.notifyDataSetChanged();
		}

	}

	private void showCompassItem(ContentDetailBean dbBean) {
		// The title becomes index 1 with type 2, and body item i becomes index i+2 with type 1.
		// For a guide with three body items, the indexes are 1, 2, 3 and 4.
		CompassContentItemBean itemBean = new CompassContentItemBean();
		itemBean.setCompass_id(compass_id);
		itemBean.setCompass_content(dbBean.getCt_title());
		itemBean.setCompass_index(1);
		itemBean.setCompass_type(2);
		mDatas.add(itemBean);
		
		List<ContentDetailItemBean> temp = dbBean.getFile_content();
		for (int i = 0; i < temp.size(); i++) {
			CompassContentItemBean tempBean = new CompassContentItemBean();
			tempBean.setCompass_id(compass_id);
			tempBean.setCompass_content(temp.get(i).getValue());
			tempBean.setCompass_index(i+2);
			tempBean.setCompass_type(1);
			mDatas.add(tempBean);
		}
		adapter.notifyDataSetChanged();
	}
	
	/**
	 * Maps guide ids 1-4 to server content ids, following the menu order in
	 * CompassUseFendatroActivity (3 is booking, 4 is who plans the trip). Any other id returns null,
	 * which sends setViewData to the database.
	 */
	private String getContentId(int compass_id){
		String compassId = null;
		switch (compass_id) {
		case 1:
			compassId = CompassHelp.COMPASS_WHAT_FENDATRO_CONTENT_ID;
			break;
		case 2:
			compassId = CompassHelp.COMPASS_WHO_APPLY_FENDATRO_CONTENT_ID;
			break;
		case 3:
			compassId = CompassHelp.COMPASS_BOOKING_PROCESS_CONTENT_ID;
			break;
		case 4:
			compassId = CompassHelp.COMPASS_WHO_FORMULATE_CONTENT_ID;
			break;
		default:
			
			break;
		}
		
		
		return compassId;
	}

}
