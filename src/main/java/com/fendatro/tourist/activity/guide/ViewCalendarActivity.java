/*
 * Shows a guide's calendar for the range from the start of the current month to the end of the
 * month eleven months later. initData computes that range from today in the default time zone.
 * setViewData gives the range to the CalendarFragment declared in the layout and posts one request
 * covering all of it. The response is parsed into a map keyed by date, which is passed to the
 * fragment. A missing guide id ends the screen with a toast before any request is made.
 */
package com.fendatro.tourist.activity.guide;

import android.os.Bundle;

import com.dalnotra.util.AbStrUtil;
import com.dalnotra.util.TimeUtil;
import com.fendatro.base.bean.CalendarItemBean;
import com.fendatro.base.bean.CalendarListBean;
import com.fendatro.base.calendar.CalendarFragment;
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

import java.util.Date;
import java.util.HashMap;
import java.util.TimeZone;

import org.apache.http.Header;

/**
 * 查看日历.
 */
public class ViewCalendarActivity extends BaseActivity {
    public static final String INTENT_KEY_GUIDE_ID = "ViewCalendarActivity.INTENT_KEY_GUIDE_ID";
    private String guideId;
    private CalendarFragment fragment;
    private DateTime startDateTime;
    private DateTime endDateTime;
    /**
     * Keyed by the day parsed from each item's ca_date; the map is kept across responses, so a
     * later item for the same date replaces the earlier one.
     */
    private HashMap<Date, CalendarItemBean> calendarItemBeansMap = new HashMap<Date, CalendarItemBean>();

    @Override
    public void loadXml() {
        setAbContentView(R.layout.activity_view_calendar);
        initTitle("丸子日历");
    }

    @Override
    public void initData(Bundle bundle) {
        if (getIntent() != null) {
            guideId = getIntent().getStringExtra(INTENT_KEY_GUIDE_ID);
        }
        // 日历
        // 设定是从当前起，向后推12个月的日历
        startDateTime = DateTime.today(TimeZone.getDefault()).getStartOfMonth();
        // Moves 11 months ahead and takes that month's last day, so together with the start the
        // range normally covers 12 calendar months; DayOverflow.FirstDay decides the result when
        // today's day number does not exist in the target month.
        endDateTime = DateTime.today(TimeZone.getDefault()).plus(0, 11, 0, 0, 0, 0, 0, DateTime.DayOverflow.FirstDay).getEndOfMonth();
    }

    @Override
    public void initView() {
        // The fragment is declared in the layout, so it can be found only after loadXml has set
        // the content view.
        fragment = (CalendarFragment) getSupportFragmentManager().findFragmentById(
                R.id.view_calendar_activity_calendar_fragment);
    }

    @Override
    public void setViewData() {
        // The range is set before any data arrives, so the fragment knows which months to draw.
        fragment.setCalendarRange(startDateTime, endDateTime);
        fragment.setCalendarStatus(0);

        // 获取整个日历范围内的数据
        getCalendarFromServer(CalendarUtils.convertDateTimeToDate(startDateTime),
                CalendarUtils.convertDateTimeToDate(endDateTime), true);
    }

    /**
     * 访问服务器，获取日历信息.
     * @param startDate
     * @param endDate
     */
    private void getCalendarFromServer(Date startDate, Date endDate, boolean isShownToast) {
        // Without a guide id there is nothing to show, so the screen closes instead of showing
        // empty months.
        if(AbStrUtil.isEmpty(guideId)){
            showToast("数据异常");
            finish();
            return;
        }
        HttpManager.post(
                this,
                FendatroUrl.getFullUrl(FendatroUrl.URL_CALENDAR_GET_CALENDAR),
                FendatroParams.getCalendarParams(startDate, endDate, 0, guideId),
                new FendatroHttpResponseHandler(this, true, "获取日历中") {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                            byte[] responseBytes) {
                        super.onSuccess(statusCode, headers, responseBytes);
                        // 解析数据
                        CalendarListBean calendarListBean = (CalendarListBean) FendatroParse.getParseObjectBean((byte[])responseBytes, CalendarListBean.class);
                        if (calendarListBean == null) {
                            // 数据异常
                            FendatroApp.showToast("数据异常，请重试");
                        } else {
                            // 判断结果是否正常
                            if (!calendarListBean.isSuccess()) {
                                calendarListBean.showMessageWithCode();
                            } else {
                                // 解析获取的服务器数据
                                if (calendarListBean.getResult() != null && !calendarListBean.getResult().isEmpty()) {
                                    for (CalendarItemBean item : calendarListBean.getResult()) {
                                        Date date = TimeUtil.getDateFromString(item.getCa_date(), "yyyy-MM-dd");
                                        if (calendarItemBeansMap.containsKey(date)) {
                                            calendarItemBeansMap.remove(date);
                                        }
                                        calendarItemBeansMap.put(date, item);
                                    }

                                    // Passes the whole accumulated map each time, not just the
                                    // items from this response.
                                    fragment.setServerItemBeans(calendarItemBeansMap);
                                }
                            }
                        }

                    }
                });
    }
}
