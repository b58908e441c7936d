/*
 * Shows every month from a start date to an end date as a scrolling column of week grids. Each day
 * is coloured as selected, booked on the server, past or free. Views are built only once
 * onCreateView has made the container and both range ends are set, so the range and server data
 * may be supplied before or after the view exists. Taps on day cells go to a
 * CalendarClickListener. The selection changes only when that listener calls clickToSelectedDate
 * or clickToeConsecutiveSelectedDate, which update selectedDates and restyle the cells.
 */
package com.fendatro.base.calendar;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dalnotra.util.T;
import com.fendatro.base.bean.CalendarItemBean;
import com.fendatro.lib.R;

import hirondelle.date4j.DateTime;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

/**
 * 月历：按月份显示一段日期，标记服务器日历状态（已占用）和用户选择的日期。<br>
 * 状态：0 仅查看，1 可选择多个单独的日期，2 选择连续的日期
 */
public class CalendarFragment extends Fragment implements View.OnClickListener {
	/**
	 * Sunday comes first, matching the grid rows, which start on Sunday.
	 */
	private static final String[] WEEK_DAYS = { "日", "一", "二", "三", "四", "五", "六" };

	private DateTime startDateTime;
	private DateTime endDateTime;
	/**
	 * 0 makes onClick ignore day taps; any other value forwards them to the listener.
	 */
	private int calendarStatus = 0;
	private CalendarClickListener calendarClickListener;
	/**
	 * Matched with contains and remove, so an entry highlights a cell only if it equals that
	 * cell's date-only DateTime.
	 */
	private List<DateTime> selectedDates = new ArrayList<DateTime>();
	/** 服务器日历状态：日期 -> ca_status */
	private Map<DateTime, Integer> serverStatus = new HashMap<DateTime, Integer>();

	private LinearLayout monthsLayout;
	/** 当月日期的格子 */
	private Map<DateTime, TextView> dayViews = new HashMap<DateTime, TextView>();

	/**
	 * A ScrollView wraps a vertical month column. buildMonths draws into it at once if the range
	 * was already set.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ScrollView scrollView = new ScrollView(getActivity());
		monthsLayout = new LinearLayout(getActivity());
		monthsLayout.setOrientation(LinearLayout.VERTICAL);
		scrollView.addView(monthsLayout);
		buildMonths();
		return scrollView;
	}

	/** 设置日历显示的范围 */
	public void setCalendarRange(DateTime start, DateTime end) {
		this.startDateTime = start;
		this.endDateTime = end;
		// Before onCreateView this rebuild returns early, and the range is drawn when the view is
		// created.
		buildMonths();
	}

	/** 0 仅查看，1 单独日期，2 连续日期 */
	public void setCalendarStatus(int status) {
		// Only stored, with no redraw, because the status is read only in onClick.
		this.calendarStatus = status;
	}

	public void setCalendarClickListener(CalendarClickListener listener) {
		this.calendarClickListener = listener;
	}

	public void setSelectedDates(List<DateTime> dates) {
		// Copies the list so later edits to the caller's list do not change the selection. A null
		// list throws here.
		selectedDates = new ArrayList<DateTime>(dates);
		refreshDayViews();
	}

	public List<DateTime> getSelectedDates() {
		// Returns the live internal list. Caller edits change the selection but do not restyle
		// cells until a refresh runs.
		return selectedDates;
	}

	/**
	 * 选择或取消选择一个日期
	 */
	public void clickToSelectedDate(DateTime dateTime, View view) {
		// remove returns false when the date was absent, so one call toggles: a selected day is
		// dropped and an unselected one is added.
		if (!selectedDates.remove(dateTime)) {
			selectedDates.add(dateTime);
		}
		refreshDayViews();
	}

	/**
	 * 连续选择：已选一天时，点击之后的日期选中这两天之间的所有日期（中间有已占用的日期则重新开始）；否则从点击的日期重新开始
	 */
	public void clickToeConsecutiveSelectedDate(DateTime dateTime, View view) {
		// A range is built only when exactly one day is selected and the tap is later than it. Any
		// other case restarts the selection at the tapped day: nothing or several days selected,
		// or a tap on or before that day.
		if (selectedDates.size() == 1 && dateTime.gt(selectedDates.get(0))) {
			DateTime first = selectedDates.get(0);
			List<DateTime> range = new ArrayList<DateTime>();
			// Walks from the selected day to the tapped day inclusive. For example, the 3rd
			// selected and a tap on the 6th gives 3, 4, 5 and 6 when all are free. A non-zero
			// server status on any day, both ends included, stops the walk and discards the range.
			for (DateTime day = first; !day.gt(dateTime); day = day.plusDays(1)) {
				if (getServerStatus(day) != 0) {
					T.show(getActivity(), "所选日期中有不可预定的日期");
					range = null;
					break;
				}
				range.add(day);
			}
			selectedDates.clear();
			if (range != null) {
				selectedDates.addAll(range);
			} else {
				selectedDates.add(dateTime);
			}
		} else {
			selectedDates.clear();
			selectedDates.add(dateTime);
		}
		refreshDayViews();
	}

	public void setServerItemBeans(HashMap<Date, CalendarItemBean> itemBeans) {
		serverStatus.clear();
		for (Map.Entry<Date, CalendarItemBean> entry : itemBeans.entrySet()) {
			// Server keys become days in the device time zone with the time dropped, so they can
			// be looked up with the grid's days.
			DateTime day = DateTime.forInstant(entry.getKey().getTime(), TimeZone.getDefault()).truncate(DateTime.Unit.DAY);
			serverStatus.put(day, entry.getValue().getCa_status());
		}
		// A full rebuild rather than refreshDayViews, because each cell's CalendarItem tag stores
		// the server status from when the cell was built.
		buildMonths();
	}

	public void setServerItemBeans(HashMap<Date, CalendarItemBean> itemBeans, List<DateTime> selected) {
		// A null list keeps the current selection. A non-null one is set before the rebuild, so
		// the new cells are drawn with it.
		if (selected != null) {
			selectedDates = new ArrayList<DateTime>(selected);
		}
		setServerItemBeans(itemBeans);
	}

	private int getServerStatus(DateTime day) {
		Integer status = serverStatus.get(day);
		// Days with no server entry count as 0, free.
		return status == null ? 0 : status;
	}

	/** 按范围创建各月份的日历 */
	private void buildMonths() {
		// Drawing needs the container from onCreateView and both range ends. If any of them is
		// missing, nothing is drawn.
		if (monthsLayout == null || startDateTime == null || endDateTime == null) {
			return;
		}
		monthsLayout.removeAllViews();
		dayViews.clear();
		int year = startDateTime.getYear();
		int month = startDateTime.getMonth();
		// Goes month by month from start to end inclusive. For example, November to February of
		// the next year yields four months, and the year advances when month passes 12.
		while (year < endDateTime.getYear() || (year == endDateTime.getYear() && month <= endDateTime.getMonth())) {
			monthsLayout.addView(createMonthView(DateTime.forDateOnly(year, month, 1)));
			if (++month > 12) {
				month = 1;
				year++;
			}
		}
		refreshDayViews();
	}

	private View createMonthView(final DateTime firstDay) {
		// 8dp converted to pixels with the screen density. It pads every cell and sets the gap
		// below each month.
		int padding = (int) (8 * getResources().getDisplayMetrics().density);
		LinearLayout monthLayout = new LinearLayout(getActivity());
		monthLayout.setOrientation(LinearLayout.VERTICAL);
		monthLayout.setBackgroundColor(getResources().getColor(R.color.white));

		TextView header = createCell(firstDay.getYear() + "年" + firstDay.getMonth() + "月", padding);
		header.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Header taps reach the listener whatever calendarStatus is, unlike day taps.
				if (calendarClickListener != null) {
					calendarClickListener.onHeaderClick(firstDay, v);
				}
			}
		});
		monthLayout.addView(header);

		LinearLayout weekRow = new LinearLayout(getActivity());
		for (String weekDay : WEEK_DAYS) {
			weekRow.addView(createCell(weekDay, padding), new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		}
		monthLayout.addView(weekRow);

		// 第一行从周日开始，前后用其它月份的日期补齐整周
		DateTime day = firstDay.minusDays(firstDay.getWeekDay() - 1);
		// getWeekDay gives 1 for Sunday, so stepping back weekDay - 1 days lands on the Sunday at
		// or before the first. The row count is the ceiling of (leading days + month length) / 7.
		// A 31-day month starting on Wednesday (4) gives (3 + 31 + 6) / 7 = 5 rows; one starting
		// on Saturday gives 43 / 7 = 6.
		int rows = (firstDay.getWeekDay() - 1 + firstDay.getNumDaysInMonth() + 6) / 7;
		for (int row = 0; row < rows; row++) {
			LinearLayout rowLayout = new LinearLayout(getActivity());
			for (int col = 0; col < 7; col++) {
				boolean isCurMonth = day.getMonth().equals(firstDay.getMonth());
				TextView cell = createCell(isCurMonth ? String.valueOf(day.getDay()) : "", padding);
				cell.setTag(new CalendarItem(day, isCurMonth, getServerStatus(day)));
				cell.setOnClickListener(this);
				// Neighbouring-month days get blank text but still a tag and click listener, so
				// onClick forwards them too, with isCurMonth false. Only current-month cells enter
				// dayViews and get restyled.
				if (isCurMonth) {
					dayViews.put(day, cell);
				}
				rowLayout.addView(cell, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
				day = day.plusDays(1);
			}
			monthLayout.addView(rowLayout);
		}
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.bottomMargin = padding;
		monthLayout.setLayoutParams(lp);
		return monthLayout;
	}

	private TextView createCell(String text, int padding) {
		TextView cell = new TextView(getActivity());
		cell.setText(text);
		cell.setGravity(Gravity.CENTER);
		cell.setPadding(0, padding, 0, padding);
		cell.setTextColor(getResources().getColor(R.color.text_black));
		return cell;
	}

	/** 按过去、已占用、已选择刷新当月日期的样式 */
	private void refreshDayViews() {
		DateTime today = DateTime.today(TimeZone.getDefault());
		for (Map.Entry<DateTime, TextView> entry : dayViews.entrySet()) {
			DateTime day = entry.getKey();
			TextView cell = entry.getValue();
			// Selected wins over booked, and booked wins over free. Free days before today, taken
			// in the device time zone, get grey text; later ones get black.
			if (selectedDates.contains(day)) {
				cell.setBackgroundColor(getResources().getColor(R.color.theme_color));
				cell.setTextColor(getResources().getColor(R.color.text_white));
			} else if (getServerStatus(day) != 0) {
				cell.setBackgroundColor(getResources().getColor(R.color.bg_main_color));
				cell.setTextColor(getResources().getColor(R.color.text_gray));
			} else {
				cell.setBackgroundColor(getResources().getColor(R.color.transparent));
				cell.setTextColor(getResources().getColor(day.lt(today) ? R.color.text_gray : R.color.text_black));
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Only day-grid cells carry a CalendarItem tag. A calendarStatus of 0 makes the calendar
		// view-only.
		if (calendarStatus != 0 && calendarClickListener != null && v.getTag() instanceof CalendarItem) {
			calendarClickListener.onItemClick((CalendarItem) v.getTag(), v);
		}
	}
}
