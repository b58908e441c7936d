/*
 * Shared booking screen for the walking-guide and car-guide services. It binds the common layout
 * and loads the people limits and per-person price for the current order type. It lets the user
 * change the head count and open date selection, then builds a child order item from that state.
 * initViewData and createOrderChildItemBean read the static serviceDetailBean and orderBean of
 * BookingTripActivity, so that screen must have filled them before this one runs. The head count,
 * its minimum and the per-person price feed calculateMoney, and its total becomes the item's price
 * when confirm builds the item.
 */
package com.fendatro.tourist.activity.booking;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dalnotra.view.util.ViewFinder;
import com.fendatro.base.bean.OrderChildItemBean;
import com.fendatro.tourist.R;

/**
 * 服务预定的基类，处理徒步向导服务和带车向导服务共同的业务
 * 
 */
public abstract class BookingServiceBaseActivity extends BookingServiceAbActivity
{
	/**
	 * 向导的最小人数
	 */
	private int minPeopleCount = 1;
	/**
	 * 向导的最大人数
	 */
	private int maxPeopleCount = 99;

	/**
	 * 徒步向导、带车向导的人数
	 */
	private int peopleCount = 0;

	/**
	 * Shows the chosen head count; bound in initView and written by calculateMoney.
	 */
	protected TextView tv_person_num;

	@Override
	protected OrderChildItemBean createOrderChildItemBean()
	{
		// A new item is built on every confirm: the order id comes from the shared orderBean, and
		// oi_id is copied from the item being edited, or left empty when none is being edited.
		OrderChildItemBean childBean = new OrderChildItemBean();
		childBean.setOd_id(BookingTripActivity.orderBean.getOrderItem()
		  .getOd_id());
		childBean.setOi_id(curOrderChildBean == null ? "" : curOrderChildBean
		  .getOi_id());
		childBean.setOi_type(order_type);
		// Days are counted from the selected dates, while the price is the money value left by the
		// last calculateMoney run, so the total must be recomputed after every change.
		childBean.setOi_days(dateSelect.size());
		childBean.setOi_person(peopleCount);
		childBean.setOi_price(money);
		childBean.setDateList(dateSelect);
		return childBean;
	}

	@Override
	public void initView()
	{
		tv_head_tips1 = ViewFinder.findViewById(this,
		  R.id.booking_service_head_tips1_tv);
		tv_head_tips2 = ViewFinder.findViewById(this,
		  R.id.booking_service_head_tips2_tv);
		tv_head_tips3 = ViewFinder.findViewById(this,
		  R.id.booking_service_head_tips3_tv);

		tv_date_select = ViewFinder.findViewById(this,
		  R.id.booking_service_date_select_tv);
		tv_person_num = ViewFinder.findViewById(this,
		  R.id.booking_service_person_num_tv);
		tv_money_num = ViewFinder.findViewById(this,
		  R.id.booking_service_total_money_tv);

		tv_money_tips = ViewFinder.findViewById(this,
		  R.id.booking_service_total_money_tips_tv);

		ll_booking_date = ViewFinder.findViewById(this,
		  R.id.booking_service_date_ll);
		tv_total_day = ViewFinder.findViewById(this,
		  R.id.booking_service_total_day_tv);
		tv_date_show = ViewFinder.findViewById(this,
		  R.id.booking_service_date_show_tv);
		lv_date = ViewFinder.findViewById(this, R.id.booking_service_date_lv);

		// The date text and the date button both lead to the date screen; the head-count and
		// confirm buttons wired below are handled in onClick.
		tv_date_select.setOnClickListener(this);
		ViewFinder.findViewById(this, R.id.booking_service_date_btn)
		  .setOnClickListener(this);
		ViewFinder.findViewById(this, R.id.booking_service_person_increase_btn)
		  .setOnClickListener(this);
		ViewFinder.findViewById(this, R.id.booking_service_person_decrease_btn)
		  .setOnClickListener(this);
		ViewFinder.findViewById(this, R.id.booking_service_confirm_btn)
		  .setOnClickListener(this);
	}

	@Override
	protected void initViewData()
	{
		// Type 1 is the walking guide and type 2 the car guide; any other type keeps the default
		// limits of 1 to 99 and a head count of 0, and refreshes nothing.
		switch (order_type)
		{
			// 徒步向导
			case 1:
				minPeopleCount = BookingTripActivity.serviceDetailBean
				  .getSer_nmin();
				maxPeopleCount = BookingTripActivity.serviceDetailBean
				  .getSer_nmax();
				// An edited item keeps its saved head count as it is, without clamping it to the
				// limits just loaded; a new booking starts at the minimum.
				if (curOrderChildBean != null)
				{
					peopleCount = curOrderChildBean.getOi_person();
				}
				else
				{
					peopleCount = minPeopleCount;
				}
				// The per-person rate for walking guides is looked up in the area table by the
				// service's area id.
				per_price = db_Area
				  .getTp_run(BookingTripActivity.serviceDetailBean.getArea_id());
				tv_head_tips1.setText("徒步向导服务/天(9小时)");
				// Shows the rate with two decimals, e.g. a rate of 120 gives 120.00 followed by
				// the currency and /人.
				tv_head_tips2.setText(String.format("%.2f%s/人", per_price,
				  area_currency));
				tv_head_tips3.setText(BookingTripActivity.serviceDetailBean
				  .getSerNorMaxTxt());
				tv_money_tips.setText("注意: "
				  + BookingTripActivity.serviceDetailBean.getSerNorMaxTxt());
				refreshContent();
				break;
			// 带车向导
			case 2:
				minPeopleCount = BookingTripActivity.serviceDetailBean
				  .getSer_cmin();
				maxPeopleCount = BookingTripActivity.serviceDetailBean
				  .getSer_cmax();
				if (curOrderChildBean != null)
				{
					peopleCount = curOrderChildBean.getOi_person();
				}
				else
				{
					peopleCount = minPeopleCount;
				}
				// Same as the walking branch, but it uses the ser_c* limits and the car rate from
				// the area table.
				per_price = db_Area
				  .getTp_car(BookingTripActivity.serviceDetailBean.getArea_id());
				tv_head_tips1.setText("带车向导服务/天(9小时)");
				tv_head_tips2.setText(String.format("%.2f%s/人", per_price,
				  area_currency));
				tv_head_tips3.setText(BookingTripActivity.serviceDetailBean
				  .getSerCarMaxTxt());
				tv_money_tips.setText("注意: "
				  + BookingTripActivity.serviceDetailBean.getSerCarMaxTxt());
				refreshContent();
				break;
			default:
				break;
		}
	}

	/**
	 * 计算总的价格和人数
	 */
	@Override
	protected void calculateMoney()
	{
		// Billing counts at least minPeopleCount people, but the label shows the real count.
		// With a minimum of 3, 2 people, 2 days and a price of 100, the label reads 2人 and the
		// total reads 2天x3人x100.00=600.00.
		int people = Math.max(peopleCount, minPeopleCount);
		tv_person_num.setText(String.format("%d人", peopleCount));

		// A day count of 0 is billed as one day, so with a positive price the total is never zero.
		int day = Math.max(dayCount, 1);
		money = people * day * per_price;
		tv_money_num.setText(String.format("%d天x%d人x%.2f%s=%.2f%s", day, people,
		  per_price, area_currency, money, area_currency));
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.booking_service_date_select_tv:
			case R.id.booking_service_date_btn:// 选择日期
				startDateSelectActivity(true);
				break;
			case R.id.booking_service_person_decrease_btn:// 减一人
				// The floor here is 1, not minPeopleCount, so the count may drop below the
				// minimum. The toast below then says the minimum is still charged.
				if (peopleCount > 1)
				{
					peopleCount--;
					refreshContent();
				}
				// This check runs even when the count did not change. With a minimum of 3 and a
				// count of 1, each further tap only repeats the toast.
				if (peopleCount < minPeopleCount)
				{
					showToast(minPeopleCount + "人以下均按" + minPeopleCount
					  + "人金额计算");
				}
				break;
			case R.id.booking_service_person_increase_btn:// 加一人
				// Increase stops at maxPeopleCount; further taps only show the limit.
				if (peopleCount < maxPeopleCount)
				{
					peopleCount++;
					refreshContent();
				}
				else
				{
					showToast("您最多只能选择" + maxPeopleCount + "人");
				}
				break;
			case R.id.booking_service_confirm_btn:// 确认按钮，日期不为空时创建子订单
				// Confirm needs at least one date; the item is then built from the current state
				// and handed to createChildOrder.
				if (dateSelect.isEmpty())
				{
					showToast("请先选择日期！");
				}
				else
				{
					createChildOrder(createOrderChildItemBean());
				}
				break;
			default:
				break;
		}
	}

	@Override
	protected void clearAllData()
	{
		showToast("操作成功");
		// The toast always appears, but the reset runs only when dates were chosen or the count
		// differs from the minimum. It restores the count to the minimum and the day count to 1,
		// hides the date panel and refreshes.
		if (!dateSelect.isEmpty() || peopleCount != minPeopleCount)
		{
			dateSelect.clear();
			dateStrList.clear();
			peopleCount = minPeopleCount;
			dayCount = 1;
			ll_booking_date.setVisibility(View.GONE);
			tv_total_day.setText(null);
			tv_date_show.setText(null);
			refreshContent();
		}
	}
}
