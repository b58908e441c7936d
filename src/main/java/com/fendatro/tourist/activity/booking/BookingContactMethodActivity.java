/*
 * Collects the user's contact details and checks their passport card for a booking, then stores
 * both into the order held by BookingTripActivity. A confirm click validates the contact form and
 * the card status, and only then posts the contact via the contact view. On server success the
 * cached user info is updated and postData copies it into the shared order item before finishing
 * with RESULT_OK. Pressing back always asks for confirmation before leaving with RESULT_CANCELED.
 */
package com.fendatro.tourist.activity.booking;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.dalnotra.view.layout.SildingFinishLayout;
import com.dalnotra.view.util.ViewFinder;
import com.fendatro.base.FendatroBaseActivity;
import com.fendatro.base.FendatroBaseApp;
import com.fendatro.base.bean.OrderListItemBean;
import com.fendatro.base.bean.ResultOnlyBean;
import com.fendatro.base.common.UploadRealContactView;
import com.fendatro.base.common.FendatroCardView;
import com.fendatro.base.net.FendatroHttpResponseHandler;
import com.fendatro.base.net.FendatroParse;
import com.fendatro.tourist.R;
import com.fendatro.tourist.app.FendatroApp;

import org.apache.http.Header;

public class BookingContactMethodActivity extends FendatroBaseActivity{
	private FendatroCardView cardView;
	private UploadRealContactView contactView;
	private EditText et_remark;
	@Override
	public void loadXml() {
		setAbContentView(R.layout.activity_booking_contact_method);
		initTitle("我的联系方式");
	}

	@Override
	protected boolean isContentSliding() {
		return false;
	}
	
	@Override
	public void initData(Bundle savedInstanceState) {
	}

	@Override
	public void initView() {
		contactView = ViewFinder.findViewById(this, R.id.booking_contact_method_uploadrealcontactview);
		cardView = ViewFinder.findViewById(this, R.id.booking_contact_method_wanzicardview);
		et_remark = ViewFinder.findViewById(this, R.id.et_booking_contact_method_remark);
	}

	@Override
	public void setViewData() {
		// Binds the passport card to the logged-in user's id so its status and passport data can
		// be read at confirm time.
		cardView.setFendatroPassportId(FendatroBaseApp.getUserLoginId());
	}
	
	@Override
	public void onBackPressed() {
		// When the container is a sliding-finish layout, its scroll is cancelled before the dialog
		// is shown.
		if(getContainer() instanceof SildingFinishLayout){
			((SildingFinishLayout)getContainer()).cancelScroll();
		}
		// The dialog is shown on every back press, whether or not anything was typed; the first
		// listener leaves with RESULT_CANCELED and the second only closes the dialog.
		showCustomDialog(null, "您有未保存的数据，是否退出？", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				setResult(RESULT_CANCELED);
				finish();
			}
		}, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
	}
	
	/**
	 * The contact form is checked first and the passport status second; nothing is posted unless
	 * both pass, and each failure has its own toast.
	 */
	public void OnClickConfirm(View v){
		if(contactView.validate()){
			// Card statuses 0 and -1 both count as a passport not yet verified and block the post.
			if(cardView.getStatus() == 0 || cardView.getStatus() == -1){
				showToast("您的护照还未验证通过！");
			}else{
				postContactData();
			}
		}else{
			showToast("请把联系方式补充完整！");
		}
		
	}

	private void postContactData() {
		contactView.postUserContact(new FendatroHttpResponseHandler(this, true, "") {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				super.onSuccess(statusCode, headers, responseBody);
				ResultOnlyBean resultBean = FendatroParse.getParseObjectBean(responseBody, ResultOnlyBean.class);
				// A null bean means the response could not be parsed, so nothing is saved and the
				// page stays open.
				if (resultBean == null) {
					BookingContactMethodActivity.this.showToast("数据异常，请重试");
				} else {
					if (!resultBean.isSuccess()) {
						resultBean.showMessageWithCode();
					} else {
						// The cached user info is updated only after the server accepts the
						// contact, because postData reads these values back from it rather than
						// from the form.
						FendatroBaseApp.getUserInfoBean().setUser_bkphone(contactView.getOtherPhone());
						FendatroBaseApp.getUserInfoBean().setUser_qq(contactView.getQQ());
						FendatroBaseApp.getUserInfoBean().setUser_wechat(contactView.getWechat());
						FendatroBaseApp.getUserInfoBean().setUser_email(contactView.getEmail());
						postData();
					}
				}
			}
		});
	}
	
	/**
	 * BookingTripActivity.orderBean must already be set; only its order item may be missing, in
	 * which case a new one is created.
	 */
	private void postData(){
		OrderListItemBean orderListItemBean = BookingTripActivity.orderBean.getOrderItem();
		if(orderListItemBean == null){
			orderListItemBean = new OrderListItemBean();
		}
		orderListItemBean.setUser_name(cardView.getFendatroPassportBean().getPa_name());
		// The primary phone comes from the cached user info, not from the contact form, which only
		// supplies the backup phone.
		orderListItemBean.setOd_phone(FendatroApp.getUserInfoBean().getUser_phone());
		orderListItemBean.setOd_phone2(FendatroApp.getUserInfoBean().getUser_bkphone());
		orderListItemBean.setOd_qq(FendatroBaseApp.getUserInfoBean().getUser_qq());
		orderListItemBean.setOd_wechat(FendatroBaseApp.getUserInfoBean().getUser_wechat());
		orderListItemBean.setOd_email(FendatroBaseApp.getUserInfoBean().getUser_email());
		// The remark is stored as typed and may be empty.
		orderListItemBean.setOd_note(et_remark.getText().toString());
		BookingTripActivity.orderBean.setOrderItem(orderListItemBean);
		
		setResult(RESULT_OK);
		finish();
	}
}
