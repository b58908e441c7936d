/*
 * Lets the user pick booking dates for one guide on a calendar that runs from the start of the
 * current month to the end of the month eleven months ahead. The intent supplies the guide id,
 * earlier selections, dates that are already booked and whether selection must be consecutive.
 * setViewData relies on fields set by initData and initView: it configures the calendar fragment
 * and then loads the guide's calendar from the server into a date-keyed map, which is handed to
 * the fragment with the selections. Back press returns the fragment's current selection with
 * RESULT_OK.
 */
package com.fendatro.tourist.activity.booking;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.dalnotra.util.AbStrUtil;
import com.dalnotra.util.TimeUtil;
import com.fendatro.base.bean.CalendarItemBean;
import com.fendatro.base.bean.CalendarListBean;
import com.fendatro.base.calendar.CalendarClickListener;
import com.fendatro.base.calendar.CalendarFragment;
import com.fendatro.base.calendar.CalendarItem;
import com.fendatro.base.calendar.CalendarUtils;
import com.fendatro.base.net.HttpManager;
import com.fendatro.base.net.FendatroHttpResponseHandler;
import com.fendatro.base.net.FendatroParse;
import com.fendatro.tourist.R;
import com.fendatro.tourist.app.FendatroApp;
import com.fendatro.tourist.base.BaseActivity;
import com.fendatro.tourist.constant.FendatroUrl;
import com.fendatro.tourist.net.FendatroParams;

import hirondelle.date4j.DateTime;

import java.io.Serializable;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.TimeZone;

import org.apache.http.Header;

public class BookingDateActivity extends BaseActivity implements CalendarClickListener{
	public static final String INTENT_KEY_GUIDE_ID = "BookingDateActivity.INTENT_KEY_GUIDE_ID";
	public static final String INTENT_KEY_SELECTED_DATES = "BookingDateActivity.INTENT_KEY_SELECTED_DATES";
	public static final String INTENT_KEY_DE_SELECTED_DATES = "BookingDateActivity.INTENT_KEY_DE_SELECTED_DATES";
	public static final String INTENT_KEY_IS_CONSECUTIVE = "BookingDateActivity.INTENT_KEY_IS_CONSECUTIVE";
	
	private String guideId;
	private CalendarFragment fragment;
	/**
	 * Bounds of the calendar range, computed in initData.
	 */
	private DateTime startDateTime;
	private DateTime endDateTime;
	/**
	 * 整个日历的数据
	 */
	private HashMap<Date, CalendarItemBean> calendarItemBeansMap = new HashMap<Date, CalendarItemBean>();
	
	private List<Date> selectedDates = null;
	private List<Date> deSelectedDates = null;
	
	/**
	 * DateTime forms of the intent's date lists, filled only when those lists are non-empty.
	 */
	private List<DateTime> selectedDateTimes = null;
	private List<DateTime> deSelectedDateTimes = null;
	
	/**
	 * 是否是连续的日期，默认为不是
	 */
	private boolean isConsecutive = false;
	@Override
	public void loadXml() {
		setAbContentView(R.layout.activity_booking_date);
		initTitle("预定日期");
	}
	@Override
	public void initData(Bundle savedInstanceState) {
		if(getIntent() != null){
			guideId = getIntent().getStringExtra(INTENT_KEY_GUIDE_ID);
			// Unchecked casts; a missing extra leaves the list null, which setViewData treats like
			// an empty list.
			selectedDates = (List<Date>) getIntent().getSerializableExtra(INTENT_KEY_SELECTED_DATES);
			deSelectedDates = (List<Date>) getIntent().getSerializableExtra(INTENT_KEY_DE_SELECTED_DATES);
			isConsecutive = getIntent().getBooleanExtra(INTENT_KEY_IS_CONSECUTIVE, false);
		}
		startDateTime = DateTime.today(TimeZone.getDefault()).getStartOfMonth();
		// Adds 11 months to today and takes that month's last day, so the range covers 12 months;
		// with FirstDay overflow, a day 31 that lands in a 30-day month rolls to the 1st of the
		// next month, so the range then ends one month later.
		endDateTime = DateTime.today(TimeZone.getDefault()).plus(0, 11, 0, 0, 0, 0, 0, DateTime.DayOverflow.FirstDay).getEndOfMonth();
	}
	
	@Override
	public void initView() {
		fragment = (CalendarFragment) getSupportFragmentManager().findFragmentById(R.id.booking_date_activity_calendar_fragment);
	}
	
	@Override
	public void setViewData() {
		fragment.setCalendarRange(startDateTime, endDateTime);
		// The fragment is put in status 1 for free selection and status 2 for consecutive
		// selection.
		if(!isConsecutive){
			fragment.setCalendarStatus(1);
		}else{
			fragment.setCalendarStatus(2);
		}
		fragment.setCalendarClickListener(this);
		// The converted selection is kept in a field so it can be passed again with the server
		// data.
		if(selectedDates != null && selectedDates.size() > 0){
			selectedDateTimes = CalendarUtils.convertToDateTimeList(selectedDates);
			fragment.setSelectedDates(selectedDateTimes);
		}
	
		// Already-booked dates are not shown on the calendar; they are only checked when a day is
		// clicked.
		if(deSelectedDates != null && deSelectedDates.size() > 0){
			deSelectedDateTimes = CalendarUtils.convertToDateTimeList(deSelectedDates);
		}
		// The server request covers the whole visible range in one call.
		getCalendarFromServer(CalendarUtils.convertDateTimeToDate(startDateTime), CalendarUtils.convertDateTimeToDate(endDateTime), true);
	}
	
	@Override
	public void onBackPressed() {
		// This local list shadows the field of the same name; the fragment's current selection is
		// returned with RESULT_OK even when it is empty.
		List<DateTime> selectedDates = fragment.getSelectedDates();
		List<Date> dates = CalendarUtils.convertToDateList(selectedDates);
		Intent resultIntent = new Intent();
		if(selectedDates != null){
			resultIntent.putExtra(INTENT_KEY_SELECTED_DATES, (Serializable)dates);
		}
		setResult(RESULT_OK, resultIntent);
		finish();
	}
	
	@Override
	public void onItemClick(CalendarItem calendarItem, View view) {
		// Only cells of the page's own month react, days before today are ignored, and only cells
		// with status 0 can be selected.
		if(calendarItem.isCurMonth()){
			if(calendarItem.getDateTime().lt(DateTime.today(TimeZone.getDefault()))){
				return;
			}
			
			if(calendarItem.getStatus() == 0){
				// Dates listed as already booked in the intent are refused with a toast instead of
				// being selected.
				if(deSelectedDateTimes != null && deSelectedDateTimes.contains(calendarItem.getDateTime())){
					showToast("您已预定了当天服务，不能重复预定！");
					return;
				}
				if(!isConsecutive){
					fragment.clickToSelectedDate(calendarItem.getDateTime(), view);
				}else{
					fragment.clickToeConsecutiveSelectedDate(calendarItem.getDateTime(), view);
				}
			}
		}
	}
	
	@Override
	public void onHeaderClick(DateTime dateTime, View view) {
	}
	
	/**
	 * 从服务器获取日历
	 */
	private void getCalendarFromServer(Date startDate, Date endDate, boolean isShownToast){
		// Without a guide id no request is made and the page closes at once.
		if(AbStrUtil.isEmpty(guideId)){
			showToast("数据异常");
			finish();
			return;
		}
		
		HttpManager.post(this, FendatroUrl.getFullUrl(FendatroUrl.URL_CALENDAR_GET_CALENDAR), FendatroParams.getCalendarParams(startDate, endDate, 0, guideId), new FendatroHttpResponseHandler(this, true, "获取日历中"){
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				super.onSuccess(statusCode, headers, responseBody);
				CalendarListBean calendarListBean = FendatroParse.getParseObjectBean(responseBody, CalendarListBean.class);
				if (calendarListBean == null) {
					FendatroApp.showToast("数据异常，请重试");
				} else {
					if (!calendarListBean.isSuccess()) {
						calendarListBean.showMessageWithCode();
					} else {
						// An empty or missing result leaves the fragment unchanged.
						if(calendarListBean.getResult() != null && !calendarListBean.getResult().isEmpty()){
							for(CalendarItemBean item : calendarListBean.getResult()){
								Date date = TimeUtil.getDateFromString(item.getCa_date(), "yyyy-MM-dd");
								// Items are keyed by their parsed day, so a later item for the
								// same date replaces an earlier one; the map is a field, so
								// entries from earlier loads remain.
								if(calendarItemBeansMap.containsKey(date)){
									calendarItemBeansMap.remove(date);
								}
								calendarItemBeansMap.put(date, item);
							}
							// The whole accumulated map is passed along with the current selection
							// so the fragment can show both together.
							fragment.setServerItemBeans(calendarItemBeansMap, selectedDateTimes);
						}
					}
				}
			}
		});
	}
}
