/*
 * Shows seven cards describing fees an order does not include. Each card takes its short text and
 * its description from CostExplainManager, both looked up with one fixed key per card. initData
 * resolves the area record from an Intent extra. When CostExplainManager reports no data, initData
 * also starts a fetch whose success callback calls setViewData to fill the cards, while failure
 * only shows a toast.
 */
package com.fendatro.base.order;

import android.os.Bundle;

import com.dalnotra.util.AbStrUtil;
import com.fendatro.base.FendatroBaseActivity;
import com.fendatro.base.FendatroBaseApp;
import com.fendatro.base.bean.AreaItemBean;
import com.fendatro.base.common.CostExplainManager;
import com.fendatro.base.common.CustomCardView;
import com.fendatro.lib.R;

public class OtherFeeActivity extends FendatroBaseActivity {
    
    /**
     * String extra carrying the area id. When it is absent or empty, areaItemBean stays null.
     */
    public static final String INTENT_KEY_AREA_ID = "OtherFeeActivity.INTENT_KEY_AREA_ID";
    
    private String areaId;
    private AreaItemBean areaItemBean;
    
    private CustomCardView longWayCardView;
    private CustomCardView oilCardView;
    private CustomCardView eatCardView;
    private CustomCardView timeCardView;
    private CustomCardView hotelCardView;
    private CustomCardView parkCardView;
    private CustomCardView ticketCardView;
    
    @Override
    public void loadXml() {
        setAbContentView(R.layout.activity_other_fee);
        initTitle("费用不含");
    }

    @Override
    public void initData(Bundle paramBundle) {
        if(getIntent() != null) {
            areaId =getIntent().getStringExtra(INTENT_KEY_AREA_ID);
        }
        // The area database is queried only for a non-empty id.
        if(!AbStrUtil.isEmpty(areaId)){
            areaItemBean=FendatroBaseApp.getInstance().getDB_Area().getAreaItem(areaId);
        }
        // A request is made only when CostExplainManager has no explanations yet. Otherwise the
        // cards are filled from the content it already holds.
        if(!CostExplainManager.isHasData()){
            // The callbacks call setViewData, which uses the card views, so initView must have run
            // before onSuccess fires.
            CostExplainManager.getExplainHttpContent(OtherFeeActivity.this, true, new CostExplainManager.CostExplainContentListener() {
                @Override
                public void onSuccess() {
                    setViewData();
                }
                @Override
                public void onFailed() {
                    showToast("获取费用说明失败，请重试");
                }
            });
        }
    }

    @Override
    public void initView() {
        longWayCardView = (CustomCardView)findViewById(R.id.other_fee_activity_long_way_card_view);
        oilCardView = (CustomCardView)findViewById(R.id.other_fee_activity_oil_card_view);
        eatCardView = (CustomCardView)findViewById(R.id.other_fee_activity_eat_card_view);
        timeCardView = (CustomCardView)findViewById(R.id.other_fee_activity_time_card_view);
        hotelCardView = (CustomCardView)findViewById(R.id.other_fee_activity_hotel_card_view);
        parkCardView = (CustomCardView)findViewById(R.id.other_fee_activity_park_card_view);
        ticketCardView = (CustomCardView)findViewById(R.id.other_fee_activity_ticket_card_view);
    }
    
    @Override
    public void setViewData() {
        // Each card pairs an icon, a fixed label and two lookups that share one key: the short
        // text shown on the card and the longer description. To change a card's text, change the
        // key in both calls together.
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
