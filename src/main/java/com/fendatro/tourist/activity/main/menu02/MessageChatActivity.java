/*
 * Chat screen with a paged header of guide fragments and a booking button, for the user in
 * oppUserId. getItem builds the pages, and setViewData puts a loading spinner in the title bar's
 * right area in place of the right button. getServiceInfo fetches that user's service details,
 * animates the spinner while the request runs, stores the result and pushes it into chat fragments
 * that already exist. When the request ends, the booking button is shown only if details arrived.
 * Tapping the button shows a "not open" popup or starts booking for result code 1, and
 * onActivityResult opens the order list after a paid booking.
 */
package com.fendatro.tourist.activity.main.menu02;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dalnotra.util.AbViewUtil;
import com.dalnotra.util.L;
import com.fendatro.base.bean.ServiceDetailBean;
import com.fendatro.base.message.BaseChatActivity;
import com.fendatro.base.message.BaseChatFragment;
import com.fendatro.base.net.HttpManager;
import com.fendatro.base.net.FendatroHttpResponseHandler;
import com.fendatro.base.net.FendatroParse;
import com.fendatro.tourist.R;
import com.fendatro.tourist.activity.booking.GuideServiceNoOpenPopWindow;
import com.fendatro.tourist.activity.booking.PreBookingActivity;
import com.fendatro.tourist.activity.order.OrderListActivity;
import com.fendatro.tourist.activity.order.OrderManager;
import com.fendatro.tourist.constant.FendatroUrl;

import java.util.List;

import org.apache.http.Header;

public class MessageChatActivity extends BaseChatActivity {

	ImageView iv;
	/**
	 * Null until a successful fetch; it decides whether getItem hands details to new pages, which
	 * view onFinish shows, and whether the booking button proceeds.
	 */
	private ServiceDetailBean guideServiceDetailBean;
	/**
	 * Created on the first tap on a service that isn't open, then reused for later taps.
	 */
	GuideServiceNoOpenPopWindow popWindow = null;

	@Override
	public Fragment getItem(int position) {
		// Position 0 gives the contact page, 1 the guide home page, and any other position the
		// chat page. Pages made after a successful fetch get the details here; pages made before
		// it get them from the loop in getServiceInfo.
		Fragment result = null;
		switch(position) {
			case 0:
				result = new ContactMethodFragment(oppUserId, isFendatroService);
				if(guideServiceDetailBean != null) {
					Bundle args = new Bundle();
					args.putSerializable("key_service_bean", guideServiceDetailBean);
					((ContactMethodFragment)result).setServiceDetail(args);
				}
				break;
			case 1:
				result = new GuideMsgHomeFragment(oppUserId, isFendatroService);
				if(guideServiceDetailBean != null) {
					Bundle args = new Bundle();
					args.putSerializable("key_service_bean", guideServiceDetailBean);
					((GuideMsgHomeFragment)result).setServiceDetail(args);
				}
				break;
			default:
				result = new MessageChatFragment(ywConversation, oppUserId, isFendatroService);
				break;
		}
		return result;
	}

	@Override
	public void setViewData() {
		// The spinner stands in for the right button until the fetch finishes, and onFinish swaps
		// the two.
		iv = new ImageView(MessageChatActivity.this);
		iv.setImageResource(R.drawable.pb_style_loading_dark);
		super.setViewData();
		getRightbtn().setVisibility(View.GONE);
		((ViewGroup)getRightView()).addView(iv);
		// The params are read only after addView, because the parent assigns default params when
		// the view is added. Width and height are 34 raw pixels, while the margins are converted
		// from 12 dp.
		ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) iv.getLayoutParams();
		lp.width = 34;
		lp.height = 34;
		lp.leftMargin = AbViewUtil.dip2px(this, 12);
		lp.rightMargin = AbViewUtil.dip2px(this, 12);
		iv.setLayoutParams(lp);
	}

	@Override
	public void getServiceInfo() {
		HttpManager.get(this, FendatroUrl.getFullUrl(FendatroUrl.URL_DISCOVERY_GUIDE_SERVICE_DETAIL), oppUserId, new FendatroHttpResponseHandler(this, false) {

			@Override
			public void onStart() {
				super.onStart();
				// The cast requires pb_style_loading_dark to be an animation drawable.
				AnimationDrawable ad = (AnimationDrawable) iv.getDrawable();
				ad.start();
			}

			@Override
			public void onSuccess( int paramInt, Header[] paramArrayOfHeader, byte[] paramArrayOfByte){

				super.onSuccess(paramInt, paramArrayOfHeader, paramArrayOfByte);
				ServiceDetailBean baseBean = (ServiceDetailBean) FendatroParse.getParseBean(paramArrayOfByte, ServiceDetailBean.class);
				// A null bean, which is what a failed parse returns, leaves the details unset, so
				// onFinish hides the booking button.
				if(baseBean != null) {
					if(!baseBean.isSuccess()) {
						baseBean.showMessageWithCode();
					}
					else {
						L.i("获取服务详情组合成功");
						guideServiceDetailBean = baseBean.getResult();
						if(guideServiceDetailBean != null) {
							Bundle args = new Bundle();
							args.putSerializable("key_service_bean", guideServiceDetailBean);
							// instanceof skips fragments that aren't chat fragments, and also any
							// null entries in the manager's list.
							List<Fragment> fs = fm.getFragments();
	        				for(Fragment f : fs) {
	        					if(f instanceof BaseChatFragment) {
	        						((BaseChatFragment) f).setServiceDetail(args);
	        					}
	        				}
						}
					}
				}
			}

			@Override
			public void onFinish() {
				super.onFinish();
				// Runs after both success and failure, so the title bar always ends up showing
				// either the button or an empty spot.
				if(guideServiceDetailBean != null) {
					getRightbtn().setVisibility(View.VISIBLE);
					iv.setVisibility(View.GONE);
				}
				else {
					// INVISIBLE keeps the spinner's space in the title bar while the button stays
					// GONE.
					iv.setVisibility(View.INVISIBLE);
					getRightbtn().setVisibility(View.GONE);
				}
			}
		});
	}

	@Override
	protected String requestRightBtnText() {
		return "预定";
    }

	@Override
	protected int requestRightBtnBg() {
		return 0;
	}

	@Override
	public void topRightButtonClick() {
		if(guideServiceDetailBean == null) {
			showToast("数据获取失败");
			return;
		}
		// All four values at zero means the service isn't open. For example, 0, 0, 0 and 5 skips
		// the popup and starts booking.
		if(guideServiceDetailBean.getSer_tpc() == 0
				&& guideServiceDetailBean.getSer_tpn() == 0
				&& guideServiceDetailBean.getSer_ppc() == 0
				&& guideServiceDetailBean.getSer_ppn() == 0) {
			if(popWindow == null) {
				popWindow = new GuideServiceNoOpenPopWindow(this);
			}
			popWindow.showAtLocation(ab_base, Gravity.CENTER, 0, 0);
		}
		else {
			Intent intent = new Intent(MessageChatActivity.this, PreBookingActivity.class);
			intent.putExtra("BaseActivity.INTENT_KEY_ACTIVITY_TITLE", "预订");
			intent.putExtra("FendatroIdentificationActivity.INTENT_KEY_IS_SHOW_TIPS", true);
			intent.putExtra("guide_service_detail_bean", guideServiceDetailBean);
			// Request code 1 is the one handled in onActivityResult.
			startActivityForResult(intent, 1);
		}
	}

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	    super.onActivityResult(requestCode, resultCode, data);
	    if (resultCode == RESULT_OK) {
		    if (data != null) {
			    switch(requestCode) {
				    case 1:
					    //提交预定信息返回
					    if(data.getBooleanExtra("GoPayActivity.INTENT_KEY_PAY_SUCCEED", false)) {
						    // The refresh flag is set before the order list opens, so that list
						    // reloads its orders.
						    OrderManager.getInstance().setIsNeedRefresh(true);
						    Intent intent = new Intent(this, OrderListActivity.class);
						    startActivity(intent);
					  }
					    break;
			    }
		    }
	    }
    }
}
