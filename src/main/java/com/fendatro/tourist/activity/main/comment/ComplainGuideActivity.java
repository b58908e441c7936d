/*
 * Lets the logged-in user file a complaint against a guide, optionally tied to an order. initData
 * reads the guide and order IDs from the intent, and initView binds eight reason checkboxes and a
 * details field. setViewData closes the screen when no guide ID arrived. Confirm needs at least
 * one checked reason and non-blank details before postData sends the user, guide, joined reasons
 * and order ID. On success it opens ComplainAfterActivity, flagging an order comment and dropping
 * the order from the forced remark queue when an order ID exists, then returns RESULT_OK.
 */
package com.fendatro.tourist.activity.main.comment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.dalnotra.util.AbStrUtil;
import com.dalnotra.view.util.ViewFinder;
import com.loopj.android.http.RequestParams;
import com.fendatro.base.bean.ResultOnlyBean;
import com.fendatro.base.common.FendatroCardView;
import com.fendatro.base.net.HttpManager;
import com.fendatro.base.net.FendatroHttpResponseHandler;
import com.fendatro.base.net.FendatroParse;
import com.fendatro.tourist.R;
import com.fendatro.tourist.activity.order.OrderManager;
import com.fendatro.tourist.app.FendatroApp;
import com.fendatro.tourist.base.BaseActivity;
import com.fendatro.tourist.constant.FendatroUrl;

import org.apache.http.Header;

/**
 * 投诉导游
 * @ClassName: ComplainGuideActivity 
 *
 */
public class ComplainGuideActivity extends BaseActivity {
	public static final String INTENT_KEY_COMPLAIN_GUIDE_ID = "ComplainGuideActivity.INTENT_KEY_COMPLAIN_GUIDE_ID";//导游的ID
	public static final String INTENT_KEY_ORDER_ID = "ComplainUserActivity.INTENT_KEY_ORDER_ID";//订单ID

	/**
	 * Filled in initView; hasChecked and getComplainStr walk it, so they are only valid after
	 * initView has run.
	 */
	private CheckBox[] cbs = null;
	private EditText et;
	private FendatroCardView cardView;

	private String guide_id;
	private String orderId;
	@Override
	public void loadXml() {
		setAbContentView(R.layout.activity_complain_guide);
		initTitle("投诉");
	}

	protected boolean isContentSliding() {
		return false;
	};
	@Override
	public void initData(Bundle savedInstanceState) {
		// An absent extra leaves the field null; setViewData handles a missing guide ID.
		if(getIntent()!=null){
			guide_id = getIntent().getStringExtra(INTENT_KEY_COMPLAIN_GUIDE_ID);
			orderId = getIntent().getStringExtra(INTENT_KEY_ORDER_ID);
		}
	}

	@Override
	public void initView() {
	// The array order fixes the order in which the reason labels appear in the submitted string.
	cbs = new CheckBox[8];
		cbs[0] = (CheckBox) ViewFinder.findViewById(this,R.id.cb_complain_guide_late);
		cbs[1] = (CheckBox) ViewFinder.findViewById(this,R.id.cb_complain_guide_attitude);
		cbs[2] = (CheckBox) ViewFinder.findViewById(this,R.id.cb_complain_guide_launge);
		cbs[3] = (CheckBox) ViewFinder.findViewById(this,R.id.cb_complain_guide_know);
		cbs[4] = (CheckBox) ViewFinder.findViewById(this,R.id.cb_complain_guide_airplane);
		cbs[5] = (CheckBox) ViewFinder.findViewById(this,R.id.cb_complain_guide_shopping);
		cbs[6] = (CheckBox) ViewFinder.findViewById(this,R.id.cb_complain_guide_car);
		cbs[7] = (CheckBox) ViewFinder.findViewById(this,R.id.cb_complain_guide_other);
		
		et = (EditText) ViewFinder.findViewById(this,R.id.et_complain_guide);
		
		cardView = (FendatroCardView) findView(R.id.activity_complain_wanzicardview);
	}

	@Override
	public void setViewData() {
		// Without a guide ID there is no one to complain about, so the screen ends at once.
		if(AbStrUtil.isEmpty(guide_id)){
			finish();
		}else{
			cardView.setFendatroPassportId(FendatroApp.getUserLoginId());
		}
	}

	private boolean hasChecked(){
		// Stops at the first checked box; returns false when none are checked.
		boolean is = false;
		for(CheckBox cb : cbs){
			if(cb.isChecked()){
				is = true;
				break;
			}
		}
		return is;
	}
	
	/**
	 * 确认按钮被点击
	 * @param v
	 */
	public void OnClickConfirm(View v){
		if(hasChecked()){
			// Trimming makes whitespace-only details count as empty.
			String txt = et.getText().toString().trim();
			if (!AbStrUtil.isEmpty(txt)) {
				//提交投诉的校验
				postData();
			}else{
				showToast("请在下方描写您投诉的具体细节，我们的客服会在第一时间联系您");
			}
		}else{
			showToast("请点击上方按钮，至少选择一项您不满意的地方，我们的客服会在第一时间联系您");
		}
	}
	
	/**
	 * 提交投诉
	 */
	private void postData() {
		RequestParams params = new RequestParams();
		params.put("rp_user", FendatroApp.getUserLoginId());
		params.put("rp_oppo", guide_id);
		params.put("rp_content", getComplainStr());
		// Without an order the server still receives od_id, sent as an empty string.
		params.put("od_id", AbStrUtil.isEmpty(orderId) ? "" : orderId);
		
		HttpManager.post(FendatroUrl.getFullUrl(FendatroUrl.URL_COMPLAIN_USER), params, new FendatroHttpResponseHandler(this, true, "") {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				super.onSuccess(statusCode, headers, responseBody);

				// A null bean falls through to the generic failure toast, while a bean reporting
				// failure shows its own message.
				ResultOnlyBean bean = (ResultOnlyBean) FendatroParse.getParseObjectBean(responseBody, ResultOnlyBean.class);
				if (bean != null) {
					if (bean.isSuccess()) {//投诉成功
						Intent itentAfterComplain = new Intent(ComplainGuideActivity.this, ComplainAfterActivity.class);
						// For an order complaint, the order is taken off the remark queue so it is
						// not forced again, and the next screen is told to resume the order flow.
						if (!AbStrUtil.isEmpty(orderId)) {//如果是订单
							//移除订单评价队列中的该ID
							OrderManager.getInstance().removeOrderRemarkForceId(orderId);
							itentAfterComplain.putExtra(ComplainAfterActivity.INTENT_KEY_IS_ORDER_COMMENT, true);
						}
						startActivity(itentAfterComplain);
						// The result is set before finish so the caller receives RESULT_OK.
						setResult(RESULT_OK);
						finish();
					} else {
						bean.showMessageWithCode();
					}
				} else {
					showToast("提交失败");
				}

			}
		});
	}
	
	/**
	 * 拼接投诉内容字符串，用|分隔
	 * @return
	 */
	private String getComplainStr() {
		// Each checked label is followed by "|" and the trimmed details come last; for example,
		// labels A and B with details "x" give "A|B|x".
		StringBuffer sb = new StringBuffer();
		for (CheckBox cb : cbs) {
			if(cb.isChecked()){
				sb.append(cb.getText().toString()+"|");
			}
		}
		sb.append(et.getText().toString().trim());
		return sb.toString();
	}
	
}
