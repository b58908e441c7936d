/*
 * Form for posting a travel request. The user picks start and end dates no earlier than when the
 * screen opened, sets adult and child counts, picks a destination area from TravelAreaActivity and
 * adds a note. Submitting checks the date order and that an area is chosen, then posts everything
 * to the add-demand URL. A success dialog closes the screen when dismissed. The dates, counts and
 * area id are kept in fields shared by the click handlers, the activity result and postRequest.
 */
package com.fendatro.tourist.activity.common;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dalnotra.util.AbStrUtil;
import com.dalnotra.util.TimeUtil;
import com.dalnotra.view.util.ViewFinder;
import com.loopj.android.http.RequestParams;
import com.fendatro.base.bean.ResultOnlyBean;
import com.fendatro.base.net.HttpManager;
import com.fendatro.base.net.FendatroHttpResponseHandler;
import com.fendatro.base.net.FendatroParse;
import com.fendatro.tourist.R;
import com.fendatro.tourist.app.FendatroApp;
import com.fendatro.tourist.base.BaseActivity;
import com.fendatro.tourist.constant.FendatroUrl;

import java.util.Calendar;

import org.apache.http.Header;

/**
 * 提交旅游需求
 *
 */
public class PostRequestActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Passed as true to TravelAreaActivity so that it returns the chosen area to this screen
     * rather than only browsing.
     */
    public static final String INTENT_KEY_REQUEST_RETURN_DATA = "PostRequestActivity.intent_key_request_return_data";//是否要返回数据
    /**
     * Moment the screen was created, used as the lower bound for both dates. Both dates also start
     * at about this moment, so the form opens with today to today.
     */
    private Calendar cal = Calendar.getInstance();
    private Calendar startDate = Calendar.getInstance();
    private Calendar endDate = Calendar.getInstance();
    private TextView tv_startTime, tv_endTime, tv_numAdult, tv_numChild, tv_area;
    private EditText et_note;
    /**
     * At least one adult is always kept, while the child count may drop to zero; the subtract
     * handlers enforce both bounds.
     */
    private int num_Adult = 1;
    private int num_Child = 0;
    private ScrollView sv;

    @Override
    public void loadXml() {
        setAbContentView(R.layout.activity_order_service_postrequest);
        initTitle(getString(R.string.contact_service_activity_title));
    }

    @Override
    protected boolean isContentSliding() {
        return false;
    }

    @Override
    public void initData(Bundle paramBundle) {

    }

    @Override
    public void initView() {
        tv_startTime = (TextView) findViewById(R.id.tv_startTime);
        tv_endTime = (TextView) findViewById(R.id.tv_endTime);
        tv_numAdult = (TextView) findViewById(R.id.tv_order_service_adult_num);
        tv_numChild = (TextView) findViewById(R.id.tv_order_service_child_num);
        tv_area = (TextView) findViewById(R.id.tv_order_service_area);
        et_note = (EditText) findViewById(R.id.et_order_service_note);

        sv = (ScrollView) ViewFinder.findViewById(this, R.id.postrequest_container_scrollview);
        // Runs once: the listener removes itself, jumps the scroll view to the top and returns
        // false to cancel that one draw, so the first frame seen is already at the top.
        sv.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {


            @Override
            public boolean onPreDraw() {
                sv.getViewTreeObserver().removeOnPreDrawListener(this);
                sv.scrollTo(0, 0);
                return false;
            }
        });

    }

    @Override
    public void setViewData() {
        // Both dates show only year, month and day, even though the Calendars also hold the time
        // of day.
        tv_startTime.setText(TimeUtil.getDateStringWithFormate(startDate.getTime(), "yyyy-MM-dd"));
        tv_endTime.setText(TimeUtil.getDateStringWithFormate(endDate.getTime(), "yyyy-MM-dd"));
        tv_numAdult.setText(num_Adult + "");
        tv_numChild.setText(num_Child + "");

        findViewById(R.id.ll_postrequest_start).setOnClickListener(this);
        findViewById(R.id.ll_postrequest_end).setOnClickListener(this);
        findViewById(R.id.btn_order_service_subtract_adult).setOnClickListener(this);
        findViewById(R.id.btn_order_service_increase_adult).setOnClickListener(this);
        findViewById(R.id.btn_order_service_subtract_child).setOnClickListener(this);
        findViewById(R.id.btn_order_service_increase_child).setOnClickListener(this);
        findViewById(R.id.tv_order_service_area).setOnClickListener(this);
        findViewById(R.id.btn_order_service_postrequest).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_postrequest_start:
                // The picker opens on the current start date. Months are zero-based in both the
                // picker and Calendar, so they are passed through unchanged.
                new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        // temp is built from the current time plus the picked date, so picking
                        // today still passes: its time of day is later than cal's. Any earlier day
                        // is refused.
                        Calendar temp = Calendar.getInstance();
                        temp.set(Calendar.YEAR, year);
                        temp.set(Calendar.MONTH, monthOfYear);
                        temp.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                        if (temp.before(cal)) {
                            showToast("起始日期选择有误！");
                            temp.clear();
                        } else {
                            startDate.set(Calendar.YEAR, year);
                            startDate.set(Calendar.MONTH, monthOfYear);
                            startDate.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                            tv_startTime.setText(TimeUtil.getDateStringWithFormate(startDate.getTime(), "yyyy-MM-dd"));
                            // Keeps start no later than end: picking a start two days after the
                            // current end moves the end to that same day, and both labels then
                            // show it.
                            if (startDate.after(endDate)) {
                                endDate.set(Calendar.YEAR, year);
                                endDate.set(Calendar.MONTH, monthOfYear);
                                endDate.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                                tv_endTime.setText(TimeUtil.getDateStringWithFormate(startDate.getTime(), "yyyy-MM-dd"));
                            }
                        }
                    }
                }, startDate.get(Calendar.YEAR), startDate.get(Calendar.MONTH), startDate.get(Calendar.DAY_OF_MONTH)).show();
                break;
            case R.id.ll_postrequest_end:
                new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        Calendar temp = Calendar.getInstance();
                        temp.set(Calendar.YEAR, year);
                        temp.set(Calendar.MONTH, monthOfYear);
                        temp.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                        // The end may not fall before the chosen start or before the moment the
                        // screen opened. A refused pick leaves endDate and its label unchanged.
                        if (temp.before(startDate) || temp.before(cal)) {
                            showToast("结束日期选择有误！");
                            temp.clear();
                        } else {
                            endDate.set(Calendar.YEAR, year);
                            endDate.set(Calendar.MONTH, monthOfYear);
                            endDate.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                            tv_endTime.setText(TimeUtil.getDateStringWithFormate(endDate.getTime(), "yyyy-MM-dd"));
                        }
                    }
                }, endDate.get(Calendar.YEAR), endDate.get(Calendar.MONTH), endDate.get(Calendar.DAY_OF_MONTH)).show();
                break;

            case R.id.btn_order_service_subtract_adult:
                // Stops at one adult; a press at the minimum only redraws the same number.
                if (num_Adult > 1) {
                    num_Adult--;
                }
                tv_numAdult.setText(num_Adult + "");
                break;
            case R.id.btn_order_service_increase_adult:
                num_Adult++;
                tv_numAdult.setText(num_Adult + "");
                break;
            case R.id.btn_order_service_subtract_child:
                if (num_Child > 0) {
                    num_Child--;
                }
                tv_numChild.setText(num_Child + "");
                break;
            case R.id.btn_order_service_increase_child:
                num_Child++;
                tv_numChild.setText(num_Child + "");
                break;
            case R.id.tv_order_service_area:
                // Request code 1 is what onActivityResult matches to read the chosen area back.
                Intent intent = new Intent(this, TravelAreaActivity.class);
                intent.putExtra(INTENT_KEY_REQUEST_RETURN_DATA, true);
                startActivityForResult(intent, 1);
                break;

            case R.id.btn_order_service_postrequest:
                // Checked again at submit time, so the request is never posted with the end before
                // the start.
                if (startDate.after(endDate)) {
                    com.dalnotra.util.T.show(this, "日期选择有误");
                    return;
                }

                // area_id stays empty until TravelAreaActivity returns a result, so a destination
                // must be picked before anything is sent.
                if (AbStrUtil.isEmpty(area_id)) {
                    com.dalnotra.util.T.show(this, "请选择您的旅游目的地！");
                    return;
                }
                postRequest();
                break;
            default:
                break;
        }
    }

    /**
     * Filled only from the keyword extra of the area screen's result; the empty default blocks
     * submission.
     */
    private String area_id = "";

    /**
     * Builds the request from the form fields. guide_id is sent empty, and dm_pick and dm_car are
     * fixed at "0".
     */
    private void postRequest() {
        RequestParams params = new RequestParams();
        params.add("user_id", FendatroApp.getUserLoginId());
        params.add("token", FendatroApp.getUserToken());
        params.add("area_id", area_id);
        params.add("guide_id", "");
        // Dates are sent as Unix seconds. Since only year, month and day were ever set, each value
        // keeps the time of day from when its Calendar was created.
        params.add("dm_start", (startDate.getTimeInMillis() / 1000) + "");
        params.add("dm_end", (endDate.getTimeInMillis() / 1000) + "");
        params.add("dm_pc", num_Adult + "");
        params.add("dm_cc", num_Child + "");
        params.add("dm_pick", "0");
        params.add("dm_car", "0");
        params.add("dm_detail", et_note.getText().toString());

        // The handler is created with a progress message, and onSuccess first lets the base
        // handler run. A successful result opens an alert whose button closes this screen; a
        // failure status shows the server's message.
        HttpManager.post(this, FendatroUrl.getFullUrl(FendatroUrl.URL_ADD_DEMAND), params, new FendatroHttpResponseHandler(this, true, "提交需求中") {

            @Override
            public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
                super.onSuccess(arg0, arg1, arg2);
                ResultOnlyBean req = (ResultOnlyBean) FendatroParse.getParseObjectBean(arg2, ResultOnlyBean.class);
                if (req != null) {
                    if (req.isSuccess()) {
                        showAlertDialog1("温馨提示", "您的需求，我们已经收到，我们会尽快与您联系!", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                finish();
                            }
                        });
                    } else {
                        req.showMessageWithCode();
                    }
                } else {
                    showToast("失败成功");
                }
            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or empty results leave the previous area choice as it was.
        if (resultCode == RESULT_OK) {
            if (data != null) {
                switch (requestCode) {
                    case 1:
                        // The area screen returns its display name as area_name and the id to
                        // submit as keyword.
                        tv_area.setText(data.getStringExtra("area_name"));
                        area_id = data.getStringExtra("keyword");
                        break;
                }
            }
        }
    }
}
