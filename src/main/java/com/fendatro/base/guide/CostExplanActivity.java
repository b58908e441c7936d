/*
 * Shows a fee explanation for one area. initData reads the area id from the intent, looks up the
 * area in the app's area database and, if CostExplainManager holds no content yet, fetches it.
 * setViewData derives the currency name from the area and then calls resetViewData, which writes
 * titles, prices and explanation texts into eleven cards. resetViewData runs again when the fetch
 * succeeds, so the cards are repainted once the content arrives. setViewData must run after
 * initData, because it reads areaItemBean.
 */
package com.fendatro.base.guide;

import android.os.Bundle;
import android.widget.TextView;

import com.dalnotra.util.AbStrUtil;
import com.fendatro.base.FendatroBaseActivity;
import com.fendatro.base.FendatroBaseApp;
import com.fendatro.base.bean.AreaItemBean;
import com.fendatro.base.common.CostExplainManager;
import com.fendatro.base.common.CustomCardView;
import com.fendatro.base.common.MoneyCurrencyManager;
import com.fendatro.lib.R;

/**
 * 查看服务的费用说明
 * 
 *
 */
public class CostExplanActivity extends FendatroBaseActivity { 

	/**
	 * Intent extra key whose string value is the area id looked up in initData.
	 */
	public final static String INTENT_KEY_AREA_ID = "CostExplanActivity.INTENT_KEY_AREA_ID";
	
	
	private TextView areaTextView ;
	private CustomCardView walkSerCardView ;
	private CustomCardView carSerCardView ;
	private CustomCardView receiveSerCardView ;
	private CustomCardView childCardView ;
	private CustomCardView longWayCardView ;
	private CustomCardView oilCardView ;
	private CustomCardView eatCardView ;
	private CustomCardView timeCardView ;
	private CustomCardView hotelCardView ;
	private CustomCardView parkCardView ;
	private CustomCardView ticketCardView ;
	
	private String areaId ;
	private AreaItemBean areaItemBean ;
	/**
	 * Starts empty and is set only in setViewData when an area was found. It is appended directly
	 * after each integer price.
	 */
	private String currencyStr = "" ;
	
	@Override
	public void loadXml() {
		setAbContentView(R.layout.activity_cost_explan);
		initTitle("费用说明");
	}

	@Override
	public void initData(Bundle paramBundle) {
		
		// If there is no intent, areaId stays null and the lookup below is skipped.
		if(getIntent()!=null){
			areaId = getIntent().getStringExtra(INTENT_KEY_AREA_ID);
		}
		
		// With an empty id, areaItemBean stays null, so setViewData shows a toast and the price
		// cards show placeholders.
		if(!AbStrUtil.isEmpty(areaId)){
			areaItemBean = FendatroBaseApp.getInstance().getDB_Area().getAreaItem(areaId);	
		}
		
		// Content is fetched only when the manager has none cached. On success the cards are
		// repainted. On failure only a toast is shown, and the cards keep what the earlier
		// resetViewData wrote.
		if(!CostExplainManager.isHasData()){
			CostExplainManager.getExplainHttpContent(this, true, new CostExplainManager.CostExplainContentListener() {
				
				@Override
				public void onSuccess() {
					resetViewData();
				}
				
				@Override
				public void onFailed() {
					showToast("获取费用失败，请重试");
				}
			});
		}
		
	}

	@Override
	public void initView() {
		areaTextView = (TextView)findViewById(R.id.cost_explan_activity_area_tv);
		walkSerCardView = (CustomCardView) findViewById(R.id.cost_explan_activity_walk_card_view);
		carSerCardView = (CustomCardView) findViewById(R.id.cost_explan_activity_car_card_view);
		receiveSerCardView = (CustomCardView) findViewById(R.id.cost_explan_activity_receive_card_view);
		childCardView = (CustomCardView) findViewById(R.id.cost_explan_activity_child_card_view);
		longWayCardView = (CustomCardView) findViewById(R.id.cost_explan_activity_long_way_card_view);
		oilCardView = (CustomCardView) findViewById(R.id.cost_explan_activity_oil_card_view);
		eatCardView = (CustomCardView) findViewById(R.id.cost_explan_activity_eat_card_view);
		timeCardView = (CustomCardView) findViewById(R.id.cost_explan_activity_time_card_view);
		hotelCardView = (CustomCardView) findViewById(R.id.cost_explan_activity_hotel_card_view);
		parkCardView = (CustomCardView) findViewById(R.id.cost_explan_activity_park_card_view);
		ticketCardView = (CustomCardView) findViewById(R.id.cost_explan_activity_ticket_card_view);
	}

	@Override
	public void setViewData() {
		// A missing area only triggers a toast; resetViewData still runs, so every card is filled
		// with placeholder prices.
		if(areaItemBean==null){
			showToast("网络中断，请重启应用");
		}else{
			currencyStr = MoneyCurrencyManager.getNameByCode(areaItemBean.getArea_currency());
			areaTextView.setText("示例平台统一服务费•"+areaItemBean.getArea_name());
		}
		resetViewData();
	}
	
	private void resetViewData(){
		// Placeholders stay in place whenever areaItemBean is null.
		String walkTour = "未知"; // 徒步向导的费用
		String walkPick = "未知"; //  徒步接送机的费用
		String carTour = "未知"; // 带车向导的费用
		String carPick = "未知"; // 带车接送机的费用
		
		if(areaItemBean!=null){
			// The cast runs before string concatenation and drops any fraction: a value of 150.9
			// becomes "150" followed by currencyStr.
			walkTour = (int)areaItemBean.getTp_run()+currencyStr;
			carTour = (int)areaItemBean.getTp_car()+currencyStr;
			walkPick = (int)areaItemBean.getPp_run()+currencyStr;
			carPick = (int)areaItemBean.getPp_car()+currencyStr;
		}
		
		// Each card gets an icon, a title, a value line and explanation text looked up by an id
		// key in CostExplainManager. The first four cards use the overload that takes an extra
		// true flag.
		walkSerCardView.setCardViewData(R.drawable.walking_tours, "徒步向导服务/天(9小时)", walkTour+"/人", true, CostExplainManager.getCostExplainShortContent("5593433aab672"));
		carSerCardView.setCardViewData(R.drawable.take_car_guide, "带车向导服务/天(9小时)", carTour+"/人", true, CostExplainManager.getCostExplainShortContent("5593434951bcb"));
		// The shuttle card puts the walking pickup price with its short text on one line, and the
		// car pickup price with its short text on another.
		receiveSerCardView.setCardViewData(R.drawable.shuttle_machine, "单独接送机/次", "徒步接送机"+walkPick+"，"+CostExplainManager.getCostExplainShortContent("55934356741fc"),
				true,"带车接送机"+carPick+"，"+CostExplainManager.getCostExplainShortContent("55934360647dd"));
		childCardView.setCardViewData(R.drawable.children, "关于儿童的费用", CostExplainManager.getCostExplainShortContent("5593438fec1a3"), 
				true, CostExplainManager.getCostExplainDescription("5593438fec1a3"));
		// The remaining cards show the short content and the full description for the same key,
		// using the overload without the boolean flag.
		longWayCardView.setCardViewData(R.drawable.other_fee_car_supply, "长途开车", CostExplainManager.getCostExplainShortContent("55a380cf0641e"), 
				CostExplainManager.getCostExplainDescription("55a380cf0641e"));
		oilCardView.setCardViewData(R.drawable.other_fee_oil_supply, "汽油", CostExplainManager.getCostExplainShortContent("559259256c6b8"), 
				CostExplainManager.getCostExplainDescription("559259256c6b8"));
		eatCardView.setCardViewData(R.drawable.other_fee_meal_supplement, "吃饭", CostExplainManager.getCostExplainShortContent("559259364c386"), 
				CostExplainManager.getCostExplainDescription("559259364c386"));
		timeCardView.setCardViewData(R.drawable.other_fee_timeout, "超时", CostExplainManager.getCostExplainShortContent("5592594982111"), 
				CostExplainManager.getCostExplainDescription("5592594982111"));
		hotelCardView.setCardViewData(R.drawable.other_fee_accommodation_subsidies, "住宿", CostExplainManager.getCostExplainShortContent("5592595e24528"), 
				CostExplainManager.getCostExplainDescription("5592595e24528"));
		parkCardView.setCardViewData(R.drawable.other_fee_parking, "停车费和过路费", CostExplainManager.getCostExplainShortContent("55925973c2442"), 
				CostExplainManager.getCostExplainDescription("55925973c2442"));
		ticketCardView.setCardViewData(R.drawable.other_fee_ticket, "门票", CostExplainManager.getCostExplainShortContent("55bb10467e390"), 
				CostExplainManager.getCostExplainDescription("55bb10467e390"));
		
	}
	
}
