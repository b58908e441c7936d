/*
 * Booking screen for airport pickup, where the service can be offered on foot (order type 3) or
 * with a car (type 4), as flagged by ser_ppn and ser_ppc. The unit price for each mode comes from
 * the area database; the user picks a mode, any number of dates, and a count of pickups. The count
 * is always at least the number of chosen dates, and the total is count times unit price.
 * Confirming builds a child order bean and hands it to createChildOrder in the base class.
 */
package com.fendatro.tourist.activity.booking;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.dalnotra.view.util.ViewFinder;
import com.fendatro.base.bean.OrderChildItemBean;
import com.fendatro.tourist.R;

public class BookingServiceAirplaneActivity extends BookingServiceAbActivity {
	
	private Button btn_walk,btn_car;
	private View ll_walk,ll_car,view_walk_label,view_car_label,view_walk_car_devide;
	
	private TextView tv_times;
	private ImageButton btn_times_increase,btn_times_decrease;
	
	/**
	 * Pickup count, also used as the person count; never below 1, and raised to at least the
	 * number of selected dates.
	 */
	private int times = 1;//单独接送机的次数/人数
	private float price_walk = 0;
	private float price_car = 0;
	
	@Override
	public void loadXml() {
		setAbContentView(R.layout.activity_booking_service_airplane);
	}
	@Override
	protected OrderChildItemBean createOrderChildItemBean() {
		OrderChildItemBean bean = new OrderChildItemBean();
		bean.setOd_id(BookingTripActivity.orderBean.getOrderItem().getOd_id());
		bean.setOi_id(curOrderChildBean==null?"":curOrderChildBean.getOi_id());
		bean.setOi_type(order_type);
		bean.setOi_days(dateSelect.size());
		bean.setOi_person(times);
		bean.setOi_count(times);
		bean.setOi_price(money);
		bean.setDateList(dateSelect);
		return bean;
	}
	
	@Override
	public void initView() {
		tv_head_tips1 = (TextView) ViewFinder.findViewById(this, R.id.booking_service_head_tips1_tv);
		tv_head_tips2 = (TextView) ViewFinder.findViewById(this, R.id.booking_service_head_tips2_tv);
		tv_head_tips3 = (TextView) ViewFinder.findViewById(this, R.id.booking_service_head_tips3_tv);
		tv_date_select = (TextView) ViewFinder.findViewById(this, R.id.booking_service_date_select_tv);
		
		tv_times = (TextView) ViewFinder.findViewById(this, R.id.booking_service_times_num_tv);
		btn_times_increase = (ImageButton) ViewFinder.findViewById(this, R.id.booking_service_times_increase_btn);
		btn_times_decrease = (ImageButton) ViewFinder.findViewById(this, R.id.booking_service_times_decrease_btn);
		btn_times_increase.setOnClickListener(this);
		btn_times_decrease.setOnClickListener(this);
		
		btn_walk = (Button) ViewFinder.findViewById(this, R.id.booking_service_airplane_walk);
		btn_car = (Button) ViewFinder.findViewById(this, R.id.booking_service_airplane_car);
		ll_walk = ViewFinder.findViewById(this, R.id.booking_service_airplane_walk_ll);
		ll_car = ViewFinder.findViewById(this, R.id.booking_service_airplane_car_ll);
		view_walk_label = ViewFinder.findViewById(this, R.id.booking_service_airplane_walk_label);
		view_car_label = ViewFinder.findViewById(this, R.id.booking_service_airplane_car_label);
		view_walk_car_devide = ViewFinder.findViewById(this, R.id.booking_service_airplane_walk_car_devide_view);
		tv_money_num = (TextView) ViewFinder.findViewById(this, R.id.booking_service_total_money_tv);
		
		ll_booking_date = ViewFinder.findViewById(this, R.id.booking_service_date_ll);
		tv_total_day = (TextView) ViewFinder.findViewById(this, R.id.booking_service_total_day_tv);
		tv_date_show = (TextView) ViewFinder.findViewById(this, R.id.booking_service_date_show_tv);
		lv_date = (ListView) ViewFinder.findViewById(this, R.id.booking_service_date_lv);
		
		tv_date_select.setOnClickListener(this);
		ViewFinder.findViewById(this, R.id.booking_service_date_btn).setOnClickListener(this);
		
		ViewFinder.findViewById(this, R.id.booking_service_confirm_btn).setOnClickListener(this);
		
		
	}
	@Override
	protected void initViewData() {
		// When both modes are offered, the walk option starts selected. The disabled button marks
		// the chosen mode, and only in this case are the buttons wired up for switching.
		if(BookingTripActivity.serviceDetailBean.getSer_ppn()==1&&BookingTripActivity.serviceDetailBean.getSer_ppc()==1){
			ll_walk.setVisibility(View.VISIBLE);
			ll_car.setVisibility(View.VISIBLE);
			view_walk_label.setVisibility(View.VISIBLE);
			view_car_label.setVisibility(View.INVISIBLE);
			view_walk_car_devide.setVisibility(View.VISIBLE);
			
			btn_walk.setEnabled(false);
			btn_car.setEnabled(true);
			
			btn_walk.setOnClickListener(this);
			btn_car.setOnClickListener(this);
			
			tv_head_tips2.setVisibility(View.VISIBLE);
			tv_head_tips3.setVisibility(View.VISIBLE);
		}else{
			// With at most one mode offered, its button stays disabled as the fixed choice and the
			// other mode's section is hidden.
			view_walk_car_devide.setVisibility(View.GONE);
			if(BookingTripActivity.serviceDetailBean.getSer_ppn()==1){
				ll_walk.setVisibility(View.VISIBLE);
				view_walk_label.setVisibility(View.VISIBLE);
				btn_walk.setEnabled(false);
				tv_head_tips2.setVisibility(View.VISIBLE);
			}else{
				ll_walk.setVisibility(View.GONE);
				tv_head_tips2.setVisibility(View.GONE);
			}
			
			if(BookingTripActivity.serviceDetailBean.getSer_ppc()==1){
				ll_car.setVisibility(View.VISIBLE);
				view_car_label.setVisibility(View.VISIBLE);
				btn_car.setEnabled(false);
				tv_head_tips3.setVisibility(View.VISIBLE);
			}else{
				ll_car.setVisibility(View.GONE);
				tv_head_tips3.setVisibility(View.GONE);
			}
			
		}
		
		price_walk = db_Area.getPp_run(BookingTripActivity.serviceDetailBean.getArea_id());
		price_car = db_Area.getPp_car(BookingTripActivity.serviceDetailBean.getArea_id());
		
		// Picks the unit price for the type chosen by requestOrderType; if neither mode is offered
		// the type is 0 and per_price stays 0.
		if(order_type==3){//行走接送机
			per_price = price_walk;
		}else if(order_type==4){
			per_price = price_car;
		}
		tv_date_select.setText("请选择行程日期");
		tv_head_tips1.setText("单独接送机");
		tv_head_tips2.setText(String.format("徒步接送机  %.2f%s", price_walk,area_currency));
		tv_head_tips3.setText(String.format("带车接送机  %.2f%s", price_car,area_currency));
		
		if(curOrderChildBean==null){
			times = 1;
		}else{
			// A saved child order restores its count, but never below 1.
			times =  Math.max(1, curOrderChildBean.getOi_count());
		}
		refreshTimesTv();
		refreshContent();
	}
	private void refreshTimesTv() {
		tv_times.setText(String.format("%d次", times));
	}
	@Override
	protected void calculateMoney() {
		// Raises the count to the number of dates before pricing. For example, times 1 with 3
		// dates and a unit price of 50 gives times 3 and money 150, shown as "3次x50.00…=150.00…".
		times = Math.max(times, dateSelect==null?0:dateSelect.size());
		refreshTimesTv();
		
		money = times * per_price;
		tv_money_num.setText(String.format("%d次x%.2f%s=%.2f%s", times,per_price,area_currency,money,area_currency));
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.booking_service_times_increase_btn://次数增加
			times++;
			refreshTimesTv();
			calculateMoney();
			break;
		case R.id.booking_service_times_decrease_btn://次数减少
			// The count cannot go below max(1, number of dates); with 2 dates, 3 can drop to 2 but
			// no further.
			if(times>(dateSelect!=null?Math.max(1, dateSelect.size()):1)){
				times--;
				refreshTimesTv();
				calculateMoney();
			}
			break;
		case R.id.booking_service_airplane_walk://选择徒步接送机
			// Switching mode changes both the order type and the unit price, then reprices with
			// the current count.
			btn_walk.setEnabled(false);
			btn_car.setEnabled(true);
			order_type = 3;
			per_price = price_walk;
			
			calculateMoney();
			
			break;
		case R.id.booking_service_airplane_car://选择带车接送机
			btn_walk.setEnabled(true);
			btn_car.setEnabled(false);
			order_type = 4;
			per_price = price_car;
			
			calculateMoney();
			
			break;
		case R.id.booking_service_date_select_tv:
		case R.id.booking_service_date_btn://选择日期
			// Airport pickups may use non-consecutive dates.
			startDateSelectActivity(false);
			break;
		case R.id.booking_service_confirm_btn://提交，确定
			if(dateSelect.isEmpty()){
				showToast("请先选择日期！");
			}else{
				createChildOrder(createOrderChildItemBean());
			}
			
			break;

		default:
			break;
		}
	}
	@Override
	protected void clearAllData() {
		showToast("操作成功");
		// The success toast is shown on every call; the fields are reset only if there are dates
		// or the count is not 1. refreshContent then sets dayCount to 0 because the list is now
		// empty, and reprices at times 1, so money becomes per_price.
		if(!dateSelect.isEmpty()||times!=1){
			dateSelect.clear();
			dateStrList.clear();
			dayCount = 1;
			ll_booking_date.setVisibility(View.GONE);
			tv_total_day.setText(null);
			tv_date_show.setText(null);
			times = 1;
			refreshTimesTv();
			refreshContent();
		}
	}
	/**
	 * Prefers the walk type 3 when it is offered, otherwise car type 4, otherwise 0.
	 */
	@Override
	protected int requestOrderType() {
		int type = 0;
		if(BookingTripActivity.serviceDetailBean.getSer_ppn()==1){
			type = 3;
		}else if(BookingTripActivity.serviceDetailBean.getSer_ppc()==1){
			type = 4;
		}
		return type;
	}
}
