/*
 * Books a trip with one guide: it shows the guide's profile and a section for each service the
 * guide offers. It gathers the child orders booked on the service screens into one order. It takes
 * the service detail from the intent and publishes it, with a new OrderBean, in static fields that
 * the service screens read. It registers in FendatroApp.orderEvents so the IOrderEvent callbacks
 * can update the summaries and total, and it unregisters in onDestroy. Paying checks the days and
 * the contact, posts the order, stores the returned total and opens PayOrderActivity.
 */
package com.fendatro.tourist.activity.booking;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalnotra.util.AbStrUtil;
import com.dalnotra.util.TimeUtil;
import com.dalnotra.view.util.ViewFinder;
import com.fendatro.base.bean.OrderBean;
import com.fendatro.base.bean.OrderChildItemBean;
import com.fendatro.base.bean.OrderListItemBean;
import com.fendatro.base.bean.ResultOnlyBean;
import com.fendatro.base.bean.ServiceDetailBean;
import com.fendatro.base.db.area.DB_Area;
import com.fendatro.base.helper.BitmapHelper;
import com.fendatro.base.net.HttpManager;
import com.fendatro.base.net.FendatroHttpResponseHandler;
import com.fendatro.base.net.FendatroParse;
import com.fendatro.tourist.IListener.IOrderEvent;
import com.fendatro.tourist.R;
import com.fendatro.tourist.activity.order.OrderManager;
import com.fendatro.tourist.activity.order.PayOrderActivity;
import com.fendatro.tourist.app.FendatroApp;
import com.fendatro.tourist.base.BaseActivity;
import com.fendatro.tourist.constant.FendatroUrl;
import com.fendatro.tourist.net.FendatroParams;

import java.util.Date;
import java.util.List;

import org.apache.http.Header;

/**
 * 预定行程Activity
 * 
 */
public class BookingTripActivity extends BaseActivity implements
  View.OnClickListener, IOrderEvent
{
	/**
	 * 从服务详情页面传过来的服务详情
	 */
	public static ServiceDetailBean serviceDetailBean = null;

	public static final String INTENT_KEY_ORDER_BEAN = "BookingTripActivity.INTENT_KEY_ORDER_BEAN";

	/**
	 * Area table used for the order currency; it is set in initData only when an intent is
	 * present.
	 */
	private DB_Area db_Area;

	// 总的订单对象
	public static OrderBean orderBean = null;

	/**
	 * Request code of the contact screen, matched in onActivityResult.
	 */
	private final int RequestCode_BookingContactMethodActivity = 0x04;

	private final int RequestCode_GoPayActivity = 0x05;

	private ImageView iv_head;
	private TextView tv_name;
	private TextView tv_job;
	private TextView tv_area;

	private TextView tv_contact_name;
	private TextView tv_contact_phone_head;
	private TextView tv_contact_phone_body;

	// 预定行程的数据view
	private View view_walk;
	private View view_walk_data;
	private TextView tv_walk_date;
	private TextView tv_walk_day_num;
	private TextView tv_walk_person_num;

	private View view_car;
	private View view_car_data;
	private TextView tv_car_date;
	private TextView tv_car_day_num;
	private TextView tv_car_person_num;

	private View view_airplane;
	private View view_airplane_data;
	private TextView tv_airplane_date;
	private TextView tv_airplane_times_num;
	private TextView tv_airplane_type_name;

	private View view_contact_data;
	/**
	 * 订单总额
	 */
	private TextView tv_total;

	@Override
	public void loadXml()
	{
		setAbContentView(R.layout.activity_bookingtrip);
		initTitle("预定行程");
	}

	@Override
	public void initData(Bundle savedInstanceState)
	{
		// serviceDetailBean is overwritten on each start, so a missing extra leaves it null, which
		// setViewData treats as an error.
		if (this.getIntent() != null)
		{
			serviceDetailBean = (ServiceDetailBean) this.getIntent()
			  .getSerializableExtra("guide_service_detail_bean");
			db_Area = FendatroApp.getInstance().getDB_Area();
		}
	}

	@Override
	public void initView()
	{
		iv_head = ViewFinder.findViewById(this, R.id.iv_bookingtrip_head);
		tv_name = ViewFinder.findViewById(this, R.id.tv_bookingtrip_name);
		tv_job = ViewFinder.findViewById(this, R.id.tv_bookingtrip_job);
		tv_area = ViewFinder.findViewById(this, R.id.tv_bookingtrip_area);

		view_walk = ViewFinder.findViewById(this, R.id.ll_bookingtrip_walk);
		view_walk_data = ViewFinder.findViewById(this,
		  R.id.ll_bookingtrip_walk_data);
		tv_walk_date = ViewFinder.findViewById(this,
		  R.id.tv_bookingtrip_walk_date);
		tv_walk_day_num = ViewFinder.findViewById(this,
		  R.id.tv_bookingtrip_walk_day_num);
		tv_walk_person_num = ViewFinder.findViewById(this,
		  R.id.tv_bookingtrip_walk_person_num);

		view_car = ViewFinder.findViewById(this, R.id.ll_bookingtrip_car);
		view_car_data = ViewFinder.findViewById(this,
		  R.id.ll_bookingtrip_car_data);
		tv_car_date = ViewFinder.findViewById(this,
		  R.id.tv_bookingtrip_car_date);
		tv_car_day_num = ViewFinder.findViewById(this,
		  R.id.tv_bookingtrip_car_day_num);
		tv_car_person_num = ViewFinder.findViewById(this,
		  R.id.tv_bookingtrip_car_person_num);

		view_airplane = ViewFinder.findViewById(this,
		  R.id.ll_bookingtrip_airplane);
		view_airplane_data = ViewFinder.findViewById(this,
		  R.id.ll_bookingtrip_airplane_data);
		tv_airplane_date = ViewFinder.findViewById(this,
		  R.id.tv_bookingtrip_airplane_date);
		tv_airplane_type_name = ViewFinder.findViewById(this,
		  R.id.tv_bookingtrip_airplane_type_name);
		tv_airplane_times_num = ViewFinder.findViewById(this,
		  R.id.tv_bookingtrip_airplane_times_num);

		view_contact_data = ViewFinder.findViewById(this,
		  R.id.ll_bookingtrip_contact_method_data);
		tv_contact_name = ViewFinder.findViewById(this,
		  R.id.tv_bookingtrip_contact_method_name);
		tv_contact_phone_head = ViewFinder.findViewById(this,
		  R.id.tv_bookingtrip_contact_method_phone_head);
		tv_contact_phone_body = ViewFinder.findViewById(this,
		  R.id.tv_bookingtrip_contact_method_phone_body);

		tv_total = ViewFinder.findViewById(this,
		  R.id.tv_bookingtrip_pay_total_money);
		// The whole walking, car, airport and contact rows are clickable, not only their data
		// panels.
		ViewFinder.findViewById(this, R.id.ll_bookingtrip_walk)
		  .setOnClickListener(this);
		ViewFinder.findViewById(this, R.id.ll_bookingtrip_car)
		  .setOnClickListener(this);
		ViewFinder.findViewById(this, R.id.ll_bookingtrip_airplane)
		  .setOnClickListener(this);
		ViewFinder.findViewById(this, R.id.ll_bookingtrip_contact_method)
		  .setOnClickListener(this);
		ViewFinder.findViewById(this, R.id.btn_bookingtrip_pay_go)
		  .setOnClickListener(this);
	}

	@Override
	public void setViewData()
	{
		// Without service details no order is created and the caller gets RESULT_CANCELED.
		if (serviceDetailBean == null)
		{
			showToast("数据出错!");
			setResult(RESULT_CANCELED);
			finish();
		}
		else
		{
			// The order is created before any service screen can open. Then one section is shown
			// per offered service: walking when ser_tpn is 1, car when ser_tpc is 1, and airport
			// when ser_ppn | ser_ppc is 1. For example, 1|0 gives 1 and shows the airport section,
			// and 0|0 hides it.
			initOrder();
			// 徒步向导服务日期数据
			view_walk.setVisibility(serviceDetailBean.getSer_tpn() == 1
			  ? View.VISIBLE
			  : View.GONE);
			// 带车向导服务日期数据
			view_car.setVisibility(serviceDetailBean.getSer_tpc() == 1
			  ? View.VISIBLE
			  : View.GONE);
			// 接送机服务日期数据
			view_airplane.setVisibility((serviceDetailBean.getSer_ppn() | serviceDetailBean
			  .getSer_ppc()) == 1 ? View.VISIBLE : View.GONE);

			BitmapHelper.getInstance().displayImage(
			  FendatroUrl.getPicHeaderUrl(serviceDetailBean.getUsers()
			    .getUser_avatar()), iv_head, BitmapHelper.headOptions);
			tv_name.setText(serviceDetailBean.getUsers().getUser_name());
			tv_job.setText(serviceDetailBean.getGuide().getGd_job());
			tv_area.setText(serviceDetailBean.getGuide().getGd_country() + " "
			  + serviceDetailBean.getGuide().getGd_city());
			// Registration happens only on the success path; onDestroy removes the screen either
			// way.
			FendatroApp.orderEvents.add(this);
		}
	}

	private void refreshContentView()
	{}

	@Override
	protected void onResume()
	{
		super.onResume();
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Unregistering here stops order events from reaching a screen that has been destroyed.
		FendatroApp.orderEvents.remove(this);
	}

	/**
	 * Each visit replaces any order left from an earlier booking with a new one. Its item carries
	 * the currency of the guide's area, and the guide's user data is attached.
	 */
	private void initOrder()
	{
		if (orderBean != null)
		{
			orderBean = null;
		}
		orderBean = new OrderBean();
		OrderListItemBean item = new OrderListItemBean();
		item.setOd_currency(db_Area.getArea_currency(serviceDetailBean
		  .getArea_id()));
		orderBean.setOrderItem(item);
		// 设置向导的详细信息
		orderBean.setUsers(serviceDetailBean.getUsers());
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			// 新建一个徒步向导服务订单
			case R.id.ll_bookingtrip_walk:
				// The walking and car screens get no extras; they read the static
				// serviceDetailBean and orderBean instead.
				Intent bookingWalk = new Intent(this,
				  BookingServiceWalkActivity.class);
				startActivity(bookingWalk);
				break;
			// 新建一个带车服务
			case R.id.ll_bookingtrip_car:
				Intent bookingCar = new Intent(this,
				  BookingServiceCarActivity.class);
				startActivity(bookingCar);
				break;
			// 新建一个机场迎送服务
			case R.id.ll_bookingtrip_airplane:
				Intent bookingAirplane = new Intent(this,
				  BookingServiceAirplaneActivity.class);
				startActivity(bookingAirplane);
				break;
			// 填写联系方式
			case R.id.ll_bookingtrip_contact_method:
				Intent contactMethodIntent = new Intent(BookingTripActivity.this,
				  BookingContactMethodActivity.class);
				startActivityForResult(contactMethodIntent,
				  RequestCode_BookingContactMethodActivity);
				break;
			// 跳转到支付页面
			case R.id.btn_bookingtrip_pay_go:
				// Payment needs a day total above zero, as computed by updateOrderData after child
				// changes, and a user name in FendatroApp; each failed check shows its toast and
				// stops.
				if (orderBean.getOrderItem().getOd_days() <= 0)
				{
					showToast("您还没有选择服务日期");
					break;
				}
				if (AbStrUtil.isEmpty(FendatroApp.getUserName()))
				{
					showToast("请填写联系方式");
					break;
				}
				commitOrder();
				break;
			default:
				break;
		}
	}

	private void commitOrder()
	{
		OrderListItemBean listItemBean = orderBean.getOrderItem();

		// The order id and every contact field are read from the shared order item and posted
		// together.
		String od_id = listItemBean.getOd_id();
		String phone = listItemBean.getOd_phone();
		String foreignPhone = listItemBean.getOd_phone2();
		String od_qq = listItemBean.getOd_qq();
		String od_wechat = listItemBean.getOd_wechat();
		String od_email = listItemBean.getOd_email();
		String od_note = listItemBean.getOd_note();

		HttpManager.post(BookingTripActivity.this,
		  FendatroUrl.getFullUrl(FendatroUrl.URL_COMMIT_ORDER),
		  FendatroParams.orderCommitParams(od_id, phone, foreignPhone, od_qq,
		    od_wechat, od_email, od_note), new FendatroHttpResponseHandler(
		    BookingTripActivity.this, true, true, 0, "")
		  {
			  @Override
			  public void onSuccess(int statusCode, Header[] headers,
			    byte[] responseBody)
			  {
				  super.onSuccess(statusCode, headers, responseBody);
				  ResultOnlyBean fendatroData = (ResultOnlyBean) FendatroParse
				    .getParseObjectBean(responseBody, ResultOnlyBean.class);

				  // A response that cannot be parsed shows the error toast; a parsed failure shows
				  // the server's message and keeps the screen open.
				  if (fendatroData != null)
				  {
					  if (fendatroData.isSuccess())
					  {
						  try
						  {
							  // The server's result becomes the order total before the payment
							  // screen opens. Any exception in this sequence shows the error toast
							  // and leaves this screen in place.
							  orderBean.getOrderItem().setOd_total(
							    fendatroData.getResult());
							  // 动态更新总的金额
							  updateMoneyView();
							  // 设置完总金额后跳转到付款页面
							  Intent orderDetailIntent = new Intent(
							    BookingTripActivity.this, PayOrderActivity.class);
							  orderDetailIntent
							    .putExtra(
							      "PayOrderActivity.INTENT_KEY_ORDER_BEAN", orderBean);
							  orderDetailIntent
							    .putExtra(
							      "PayOrderActivity.INTENT_KEY_IS_FROM_BOOKING",
							      true);
							  startActivity(orderDetailIntent);
							  // 通知「我的行程」刷新数据
							  OrderManager.getInstance().setIsNeedRefresh(true);
							  // Finishing here keeps the trip screen from staying behind the
							  // payment screen.
							  BookingTripActivity.this.finish();
						  }
						  catch (Exception e)
						  {
							  BookingTripActivity.this.showToast("数据出错，请联系客服！");
						  }
					  }
					  else
					  {
						  fendatroData.showMessageWithCode();
					  }
				  }
				  else
				  {
					  BookingTripActivity.this.showToast("数据出错，请联系客服！");
				  }
			  }

			  @Override
			  public void onFinish()
			  {
				  super.onFinish();
			  }
		  });
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK results are handled, so a cancelled contact screen leaves the contact
		// panel as it was.
		if (resultCode == RESULT_OK)
		{
			switch (requestCode)
			{
				// 设置联系方式
				case RequestCode_BookingContactMethodActivity:
					// Shows the name from FendatroApp and the phone from the shared order item; the
					// second phone line stays hidden.
					view_contact_data.setVisibility(View.VISIBLE);
					tv_contact_name.setText(FendatroApp.getUserName());
					tv_contact_phone_head.setText(orderBean.getOrderItem()
					  .getOd_phone());
					tv_contact_phone_body.setVisibility(View.GONE);
					break;
				// 支付完成后关闭行程页面
				case RequestCode_GoPayActivity:
					// The screen closes and passes the data back only when the pay-succeeded flag
					// is true; missing data or a false flag keeps it open.
					if (data != null)
					{
						boolean isPaySucceed = data.getBooleanExtra(
						  "GoPayActivity.INTENT_KEY_PAY_SUCCEED", false);
						if (isPaySucceed)
						{
							setResult(resultCode, data);
							finish();
						}
					}
					break;
				default:
					break;
			}
		}
	}

	/**
	 * Recomputes days and prices over the whole order through OrderTools; it runs after every
	 * child add or remove.
	 */
	private void updateOrderData()
	{
		// 计算总的天数
		OrderTools.calculateOrderDays(orderBean);
		// 重新计算总的金额
		OrderTools.calculateOrderPrices(orderBean);
	}

	private void updateMoneyView()
	{
		// Prints the order price followed by the currency, e.g. 600 and 元 give 600元.
		tv_total.setText(String.format("%s%s", orderBean.getOrderItem()
		  .getOd_price(), orderBean.getOrderItem().getOd_currency()));
	}

	/**
	 * 显示子订单的开始日期、天数和人数
	 */
	private void calculate(OrderChildItemBean childItem, TextView dateStr,
	  TextView dayNumStr, TextView personNumStr)
	{
		// The date and day labels change only when the item has dates; otherwise they keep their
		// old text. The person label is always rewritten. The start label uses the first date in
		// the list, and three dates give 共3天.
		List<Date> dateList = childItem.getDateList();
		if (dateList != null && !dateList.isEmpty())
		{
			Date beginDate = dateList.get(0);
			dateStr.setText(TimeUtil.getDateStringWithFormate(beginDate,
			  "yyyy年MM月") + "开始");
			dayNumStr.setText(String.format("共%d天", dateList.size()));
		}
		personNumStr.setText(String.format("共%d人", childItem.getOi_person()));
	}

	private void calculateAirplane(OrderChildItemBean childItem)
	{
		List<Date> dateList = childItem.getDateList();
		if (dateList != null && !dateList.isEmpty())
		{
			Date beginDate = dateList.get(0);
			tv_airplane_date.setText(TimeUtil.getDateStringWithFormate(beginDate,
			  "yyyy年MM月") + "开始");
			// Type 3 is labelled walking airport transfer and type 4 car airport transfer; the
			// label is set only when dates exist, while the times count is always written.
			if (childItem.getOi_type() == 3)
			{
				tv_airplane_type_name.setText("徒步接送机");
			}
			if (childItem.getOi_type() == 4)
			{
				tv_airplane_type_name.setText("带车接送机");
			}
		}
		tv_airplane_times_num.setText(String.format("%d次", childItem.getOi_count()));
	}

	/**
	 * 新增一套子订单
	 */
	@Override
	public void creatChildOrder(OrderChildItemBean childItem)
	{
		// Types 1 and 2 fill the walking or car summary, and types 3 and 4 fill the airport
		// summary; any other type only recomputes the totals.
		if (1 == childItem.getOi_type())
		{
			view_walk_data.setVisibility(View.VISIBLE);
			// 计算一共消费的天数和人数
			calculate(childItem, tv_walk_date, tv_walk_day_num,
			  tv_walk_person_num);
		}
		else if (2 == childItem.getOi_type())
		{
			view_car_data.setVisibility(View.VISIBLE);
			// 计算一共消费的天数和人数
			calculate(childItem, tv_car_date, tv_car_day_num, tv_car_person_num);
		}
		else if (3 == childItem.getOi_type() || 4 == childItem.getOi_type())
		{
			view_airplane_data.setVisibility(View.VISIBLE);
			calculateAirplane(childItem);
		}
		// 重新计算总的金额
		updateOrderData();
		// 动态更新总的金额
		updateMoneyView();
	}

	@Override
	public void removeChildOrder(OrderChildItemBean childItem)
	{
		// Hides the summary for the item's type, removes the item from the order detail by its
		// oi_id, then recomputes and redisplays the total.
		if (childItem.getOi_type() == 1)
		{
			view_walk_data.setVisibility(View.GONE);
		}
		else if (childItem.getOi_type() == 2)
		{
			view_car_data.setVisibility(View.GONE);
		}
		else if (childItem.getOi_type() == 3 || childItem.getOi_type() == 4)
		{
			view_airplane_data.setVisibility(View.GONE);
		}
		// 首先删除订单内的子订单
		orderBean.getDetail().removeOrderChildItemBean(childItem.getOi_id());
		// 重新计算总的金额
		updateOrderData();
		// 动态更新总的金额
		updateMoneyView();
	}
}
