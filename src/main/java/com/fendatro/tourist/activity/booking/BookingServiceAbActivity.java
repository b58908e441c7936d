/*
 * Base screen for booking one kind of service within a trip order, shared by subclasses that
 * supply layout, pricing and order type. setViewData runs first: it reads the order type from the
 * subclass, resolves the area's currency name, and finds any existing child order of that type in
 * the static BookingTripActivity.orderBean. Dates come back from BookingDateActivity through
 * onActivityResult, which refreshes the date list and asks the subclass to recalculate the price.
 * Submitting or cancelling posts to the server, and on success updates orderBean and the app-level
 * state.
 */
package com.fendatro.tourist.activity.booking;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dalnotra.adapter.ViewHolder;
import com.dalnotra.util.AbMathUtil;
import com.dalnotra.util.TimeUtil;
import com.dalnotra.view.layout.SildingFinishLayout;
import com.loopj.android.http.RequestParams;
import com.fendatro.base.BaseListAdapter;
import com.fendatro.base.bean.OrderChildItemBean;
import com.fendatro.base.bean.OrderCreateResultBean;
import com.fendatro.base.bean.OrderDetailBean;
import com.fendatro.base.bean.OrderListItemBean;
import com.fendatro.base.bean.ResultOnlyBean;
import com.fendatro.base.common.MoneyCurrencyManager;
import com.fendatro.base.db.area.DB_Area;
import com.fendatro.base.net.HttpManager;
import com.fendatro.base.net.FendatroHttpResponseHandler;
import com.fendatro.base.net.FendatroParse;
import com.fendatro.base.utils.FendatroCustomDialog;
import com.fendatro.tourist.R;
import com.fendatro.tourist.app.FendatroApp;
import com.fendatro.tourist.base.BaseActivity;
import com.fendatro.tourist.constant.FendatroUrl;
import com.fendatro.tourist.net.FendatroParams;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.apache.http.Header;

public abstract class BookingServiceAbActivity extends BaseActivity implements View.OnClickListener{
	protected View ll_booking_date;
	protected TextView tv_date_select;//选择日期
	protected TextView tv_date_show;//显示日期
	protected TextView tv_total_day;
	protected TextView tv_money_num;//合计金额
	protected TextView tv_money_tips;//当前功能套餐和价格提示信息 
	
	/**
	 * Currency display name for the service's area, appended after every formatted price.
	 */
	protected String area_currency;//当前目的地区的货币单位
	/**
	 * Number of selected dates, set in initDateListView; 0 when nothing is selected.
	 */
	protected int dayCount;// 选择的总天数
	/**
	 * Child order already stored in orderBean for this order_type, or null when this service has
	 * not been booked yet.
	 */
	protected OrderChildItemBean curOrderChildBean = null;
	protected DB_Area db_Area;
	protected TextView tv_head_tips1,tv_head_tips2,tv_head_tips3;
	protected ListView lv_date;
	/**
	 * Shows each entry of dateStrList, one month per row, as built by refreshListDate.
	 */
	class DateShowAdapter extends BaseListAdapter<String>{
		public DateShowAdapter( Context context,
				List<String> datas) {
			super(context, datas, R.layout.item_booking_server_date_list);
		}

		@Override
		public void convert(ViewHolder holder, String item) {
			holder.setText(R.id.booking_service_date_day_tv, item);
		}
	}
	protected DateShowAdapter adapter = null;
	protected int order_type = 0;
	protected List<Date>dateSelect = new ArrayList<Date>();
	protected List<String> dateStrList = new ArrayList<String>();
	
	protected static final int REQUEST_CODE_SELECT_DATE = 0x10;
	
	/**
	 * Unit price chosen by the subclass; money holds the total that calculateMoney computes from
	 * it.
	 */
	protected float per_price = 0;
	protected float money = 0;
	
	@Override
	public void initData(Bundle savedInstanceState) {
		// Without a launching intent there is nothing to book, so the screen closes and reports
		// cancellation.
		if(getIntent()==null){
			setResult(RESULT_CANCELED);
			finish();
			return;
		}
		initTitle("预定行程");
		// The right title button deletes the saved child order on the server, or only clears local
		// input when none exists.
		setRightTitleBtn("取消", R.color.white, R.color.transparent, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				removeChildOrder();
			}
		});
	}
	
	@Override
	public void onBackPressed() {
		// Asks before leaving only when isOrderChanger reports unsaved dates; the sliding
		// container's scroll is cancelled first, then the confirm dialog decides whether to
		// finish.
		if(isOrderChanger()){
			if(getContainer() instanceof SildingFinishLayout){
				((SildingFinishLayout) getContainer()).cancelScroll();
			}
			showOrderQuitDialog();
		}else{
			finish();
		}
	}
	
	/**
	 * Compares the dates saved in the existing child order with the current selection. It returns
	 * true only when dates are selected and either there is no saved child order or it has no
	 * saved dates; every other branch leaves it false.
	 */
	private boolean isOrderChanger(){
		boolean changer = false;
		if(curOrderChildBean==null&&(dateSelect==null||dateSelect.isEmpty())){
			changer = false;
		}else if(curOrderChildBean==null&&dateSelect!=null&&!dateSelect.isEmpty()){
			changer = true;
		}else{
			List<Date>temp = curOrderChildBean.getDateList();
			if(temp.isEmpty()&&(dateSelect==null||dateSelect.isEmpty())){
				changer = false;
			}else if(temp.isEmpty()&&dateSelect!=null&&!dateSelect.isEmpty()){
				changer = true;
			}else if(temp.containsAll(dateSelect)&&dateSelect.containsAll(temp)){
				changer = false;
			}
		}
		return changer;
	}
	
	private void showOrderQuitDialog(){
		FendatroCustomDialog dialog = new FendatroCustomDialog(this);
		dialog.setMessageText("您有未保存的数据，是否退出?").setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				setResult(RESULT_CANCELED);
				finish();
			}
		}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		
		dialog.show();
	}
	
	/**
	 * 加载数据，省略了找控件和初始化控件的操作
	 */
	@Override
	public void setViewData() {
		// order_type must be known before getOrderChildItem, which looks the child order up by
		// type, and area_currency before initViewData formats prices.
		order_type = requestOrderType();
		db_Area = FendatroApp.getInstance().getDB_Area();
		area_currency = MoneyCurrencyManager.getNameByCode(db_Area.getArea_currency(BookingTripActivity.serviceDetailBean.getArea_id()));
		curOrderChildBean = getOrderChildItem();
		// When a child order of this type exists, its date list becomes the starting selection.
		if(curOrderChildBean!=null){
			dateSelect = curOrderChildBean.getDateList();
		}
		initViewData();
	}
	/**
	 * 根据 order_type找到应该在订单中的子订单
	 */
	private OrderChildItemBean getOrderChildItem(){
		// Returns null when the trip order has no detail yet, meaning nothing is saved for any
		// service.
		return BookingTripActivity.orderBean.getDetail()==null?null:BookingTripActivity.orderBean.getDetail().getOrderChildItemBean(order_type);
	}
	/**
	 * 加载自己的view data
	 */
	protected abstract void initViewData();
	
	/**
	 * Call this after dateSelect changes so the date display and the total stay in step.
	 */
	protected void refreshContent(){
		initDateListView();
		calculateMoney();
	}
	/**
	 * 初始化显示第一天日期
	 */
	protected void initDateListView(){
		// Labels use the first entry of dateSelect as the start date, so the list is expected to
		// be in date order.
		if(dateSelect!=null&&!dateSelect.isEmpty()){
			ll_booking_date.setVisibility(View.VISIBLE);
			dayCount = dateSelect.size();
			String startDate = TimeUtil.getDateStringWithFormate(dateSelect.get(0), "yyyy年MM月dd日")+"开始";
			tv_date_select.setText(startDate);
			tv_date_show.setText(startDate);
			tv_total_day.setText(String.format("共%d天", dayCount));
			refreshListDate();
		}else{
			ll_booking_date.setVisibility(View.GONE);
			dayCount = 0;
			tv_date_select.setText("请选择行程日期");
		}
	}
	/**
	 * 刷新所选日期列表
	 */
	private void refreshListDate(){
		dateStrList.clear();
		String curYMStr=null,dateStr=null;//"yyyy年MM月"
		int i=0;
		for(;i<dateSelect.size();i++){
			Calendar c = Calendar.getInstance();
			c.setTime(dateSelect.get(i));
			int y = c.get(Calendar.YEAR);
			int m = c.get(Calendar.MONTH)+1;
			String d = AbMathUtil.formatIntegerTwoPlaces(c.get(Calendar.DAY_OF_MONTH));
			String ym = y+"年"+m+"月";
			if(curYMStr==null){
				curYMStr = ym;
				dateStr = ym+"\n"+d;
			}else{
				if(curYMStr.equals(ym)){
					dateStr = dateStr+"\t"+d;
				}else{
					dateStrList.add(dateStr);
					curYMStr = ym;
					dateStr = ym+"\n"+d;
				}
			}
		}
		// Flushes the last month's row, which the loop never adds itself.
		dateStrList.add(dateStr);
		if(adapter==null){
			adapter = new DateShowAdapter(this, dateStrList);
			lv_date.setAdapter(adapter);
		}else{
			adapter.notifyDataSetChanged();
		}
	}
	/**
	 * 进入日期选择页面
	 * @param isConsecutive 是否是连续的日期
	 */
	protected void startDateSelectActivity(boolean isConsecutive){
		Intent dateIntent = new Intent(BookingServiceAbActivity.this, BookingDateActivity.class);
		dateIntent.putExtra("BookingDateActivity.INTENT_KEY_IS_CONSECUTIVE", isConsecutive);
		dateIntent.putExtra("BookingDateActivity.INTENT_KEY_GUIDE_ID", BookingTripActivity.serviceDetailBean.getUser_id());
		if(dateSelect!=null&&!dateSelect.isEmpty()){
			dateIntent.putExtra("BookingDateActivity.INTENT_KEY_SELECTED_DATES", (Serializable)dateSelect);
		}
		if(BookingTripActivity.orderBean!=null&&BookingTripActivity.orderBean.getDetail()!=null){
			dateIntent.putExtra("BookingDateActivity.INTENT_KEY_DE_SELECTED_DATES", (Serializable)getDisSelectDates());
		}
		startActivityForResult(dateIntent, REQUEST_CODE_SELECT_DATE);
	}
	/**
	 * Collects the dates of every other non-airport child item in the order, types 3 and 4 being
	 * the airport pickup types that BookingServiceAirplaneActivity uses. For example, with
	 * order_type 1 and items of type 1, 2 and 3, only the type-2 item's dates are returned. The
	 * result is null for types 3 and 4, and when the order has no detail or no items.
	 */
	private List<Date> getDisSelectDates() {
		List<Date> deDateList = null;
		if(order_type!=3&&order_type!=4){
			if(BookingTripActivity.orderBean!=null&&BookingTripActivity.orderBean.getDetail()!=null){
				List<OrderChildItemBean> items = BookingTripActivity.orderBean.getDetail().getItems();
				if(items!=null&&!items.isEmpty()){
					deDateList = new ArrayList<Date>();
					for(OrderChildItemBean orderChildItemBean:items){
						if(order_type!=orderChildItemBean.getOi_type()&&orderChildItemBean.getOi_type()!=3&&orderChildItemBean.getOi_type()!=4){
							deDateList.addAll(orderChildItemBean.getDateList());
						}
					}
				}
			}
		}
		return deDateList;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The picker's result replaces the selection's contents in place rather than replacing the
		// list, and then the display and price are refreshed.
		if(RESULT_OK==resultCode&&data!=null){
			if(requestCode==REQUEST_CODE_SELECT_DATE){
				dateStrList.clear();
				if(dateSelect==null){
					dateSelect = new ArrayList<Date>();
				}else{
					dateSelect.clear();
				}
				dateSelect.addAll((List<Date>)data.getSerializableExtra("BookingDateActivity.INTENT_KEY_SELECTED_DATES"));
				refreshContent();
			}
		}
	}
	/**
	 * 计算总价
	 */
	protected abstract void calculateMoney();
	/**
	 * 确定提交订单
	 * @param childOrderBean 
	 */
	protected void createChildOrder(final OrderChildItemBean childOrderBean){
		// oi_id is captured before the success handler overwrites the bean's ids with the
		// server's, so the old entry can still be removed from orderBean by its previous id.
		String od_id = childOrderBean.getOd_id();
		final String oi_id = childOrderBean.getOi_id();
		String od_guide = BookingTripActivity.serviceDetailBean.getGuide().getUser_id();
		String oi_type = ""+childOrderBean.getOi_type();
		String days = getPostDateStr(childOrderBean.getDateList());
		String oi_person = ""+childOrderBean.getOi_person();
		
		HttpManager.post(this,
				FendatroUrl.getFullUrl(FendatroUrl.URL_ORDER_CREATE),
				FendatroParams.orderCreateParams(od_id, oi_id, od_guide, oi_type, days, oi_person),
				new FendatroHttpResponseHandler(this,true,true,0,"") {
					
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						super.onSuccess(statusCode, headers, responseBody);
						OrderCreateResultBean bean = (OrderCreateResultBean) FendatroParse.getParseBean(responseBody, OrderCreateResultBean.class);
						if(bean!=null){
							if(bean.isSuccess()){
								//保存数据
								childOrderBean.setOd_id(bean.getResult().getOd_id());
								childOrderBean.setOi_id(bean.getResult().getOi_id());
								//设置orderBean 都要考虑bean中的某些数据为null的情况
								if(BookingTripActivity.orderBean.getDetail()==null){
									BookingTripActivity.orderBean.setDetail(new OrderDetailBean());
								}
								// Removing the entry under the old id before adding the updated
								// bean keeps one entry per child order when it is submitted again.
								BookingTripActivity.orderBean.getDetail().removeOrderChildItemBean(oi_id);
								BookingTripActivity.orderBean.getDetail().addOrderChildItemBean(childOrderBean);
								if(BookingTripActivity.orderBean.getOrderItem()==null){
									BookingTripActivity.orderBean.setOrderItem(new OrderListItemBean());
								}
								// Copies the server's order id back to the list item so later
								// child orders of this trip use the same od_id.
								BookingTripActivity.orderBean.getOrderItem().setOd_id(bean.getResult().getOd_id());
								FendatroApp.getInstance().createChildOrder(childOrderBean);
								
								finish();
							}else{
								bean.showMessageWithCode();
							}
						}else{
							showToast("提交失败");
						}
					}
					@Override
					public void onFinish() {
						super.onFinish();
					}
				});
	}
	/**
	 * 确定提交子项订单
	 */
	protected abstract OrderChildItemBean createOrderChildItemBean();
	/**
	 * 取消本子订单项，或者清空数据
	 */
	protected void removeChildOrder(){
		// With no saved child order there is nothing to delete on the server, so only the local
		// input is cleared.
		if(curOrderChildBean==null){
			clearAllData();
		}else{
			// The request carries the logged-in user's id and token along with the order and item
			// ids.
			RequestParams params = new RequestParams();
			params.put("user_id", FendatroApp.getUserLoginId());
			params.put("token", FendatroApp.getUserToken());
			params.put("od_id", curOrderChildBean.getOd_id());
			params.put("oi_id", curOrderChildBean.getOi_id());
			
			HttpManager.post(this,
					FendatroUrl.getFullUrl(FendatroUrl.URL_ORDER_REMOVE_ORDER_ITEM), params, 
					new FendatroHttpResponseHandler(BookingServiceAbActivity.this,true,"") {
						
						@Override
						public void onSuccess(int statusCode, Header[] headers,
								byte[] responseBody) {
							super.onSuccess(statusCode, headers, responseBody);
							ResultOnlyBean bean = (ResultOnlyBean) FendatroParse.getParseObjectBean(responseBody, ResultOnlyBean.class);
							if(bean!=null){
								if(bean.isSuccess()){
									//修改数据
									FendatroApp.getInstance().removeChildOrder(curOrderChildBean);
									BookingTripActivity.orderBean.getDetail().removeOrderChildItemBean(curOrderChildBean.getOi_id());
									clearAllData();
									FendatroApp.getInstance().removeChildOrder(curOrderChildBean);
									curOrderChildBean = null;
								}else{
									bean.showMessageWithCode();
								}
							}else{
								showToast("操作失败");
							}
						}
					});
		}
	}
	/**
	 * 清空所有数据
	 */
	protected abstract void clearAllData();
	/**
	 * 请求的订单类型
	 */
	protected abstract int requestOrderType();
	
	/**
	 * Joins dates as yyyy-MM-dd separated by '+', and the trailing '+' is stripped; two dates give
	 * "yyyy-MM-dd+yyyy-MM-dd". Expects a non-empty list, which the confirm handler checks before
	 * submitting.
	 */
	private String getPostDateStr(List<Date>list){
		StringBuffer sb = new StringBuffer();
		Iterator<Date> iterator = list.iterator();
		Date date;
		while(iterator.hasNext()){
			date = iterator.next();
			sb.append(TimeUtil.getDateStringWithFormate(date, "yyyy-MM-dd")+"+");
		}
		return sb.charAt(sb.length()-1)=='+'?sb.substring(0, sb.length()-1):sb.toString();
	}
}
