/*
 * Fills a contact screen from a service detail bean passed in a Bundle. For a service with a guide
 * it shows the service picture, the area and the current local time there, and it sets up a
 * remark-count badge unless isFendatroService is set.
 */
package com.fendatro.tourist.activity.main.menu02;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;

import com.dalnotra.util.AbStrUtil;
import com.dalnotra.util.TimeUtil;
import com.fendatro.base.bean.AreaItemBean;
import com.fendatro.base.bean.ServiceDetailBean;
import com.fendatro.base.message.FendatroContactMethodFragment;
import com.fendatro.tourist.R;
import com.fendatro.tourist.app.FendatroApp;
import com.fendatro.tourist.constant.FendatroUrl;

import java.util.Date;

/**
 * Android recreates fragments through the no-argument constructor; the two-argument one passes the
 * other user's id and the service flag to the base class.
 */
@SuppressLint("ValidFragment")
public class ContactMethodFragment extends FendatroContactMethodFragment {

	private ServiceDetailBean guideServiceDetailBean;
	
	public ContactMethodFragment() {
	}
	
	public ContactMethodFragment(String oppUserId, boolean isFendatroService) {
		super(oppUserId, isFendatroService);
	}
	

	
    @Override
    protected void resetViewData(Bundle bundle) {
    	guideServiceDetailBean = (ServiceDetailBean) bundle.getSerializable("key_service_bean");
    	// Nothing is updated when the bundle has no bean under key_service_bean.
    	if (null != guideServiceDetailBean) {

    		if (null != guideServiceDetailBean.getGuide()) {
    			AreaItemBean areaBean = FendatroApp.getInstance().getDB_Area().getAreaItem(guideServiceDetailBean.getArea_id());
            	String currentTime = "";
            	// The timezone is an integer string; if the area is unknown or has no timezone,
            	// the time stays empty, and a non-numeric value makes Integer.valueOf throw.
            	if (null != areaBean && !AbStrUtil.isEmpty(areaBean.getArea_timezone())) {
            		currentTime = TimeUtil.getDateStringWithFormate(new Date(), Integer.valueOf(areaBean.getArea_timezone()), "HH:mm");
            	}
            	String head = FendatroUrl.getPicUrl(guideServiceDetailBean.getSer_face());
            	
            	msgScrollView.setViewData(head, guideServiceDetailBean.getArea_id(), currentTime);
    		}
    		
    		if (isFendatroService) {
    			//玩咨系统客服
    			tv_remark_count.setVisibility(View.GONE);
    		} else {
    			tv_remark_count.setVisibility(View.VISIBLE);
		    	// The golden background needs ser_hot equal to 1 and at least one remark; a hot
		    	// service with zero remarks still gets the normal one.
		    	if (1 == guideServiceDetailBean.getSer_hot() && 0 < guideServiceDetailBean.getSer_rmkc()) {
		    		tv_remark_count.setBackgroundResource(R.drawable.bg_remark_count_golden);
		    	} else {
		    		tv_remark_count.setBackgroundResource(R.drawable.bg_remark_count_normal);
		    	} 
		    	if (0 < guideServiceDetailBean.getSer_rmkc()) {
		    		tv_remark_count.setNumOnly(true);
		    		tv_remark_count.setLabel(getResources().getString(R.string.comment_label));
		    		tv_remark_count.setText(guideServiceDetailBean.getSer_rmkc() + "");
				} else {
		    		// With no remarks the badge shows New under the label 新人 (newcomer) in place
		    		// of a count.
		    		tv_remark_count.setNumOnly(false);
		    		tv_remark_count.setLabel("新人");
		    		tv_remark_count.setText("New");
				}
    		}
    	}
	}
    
}
