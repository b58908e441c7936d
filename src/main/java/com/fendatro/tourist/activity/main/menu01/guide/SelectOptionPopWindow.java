/*
 * Builds a pop-up filter panel where the user picks a destination, a date range, one of three
 * transport modes and a set of toggled options, then hands the result to a listener as Intent
 * extras. The constructor wires every clickable view to one onClick dispatcher, which branches on
 * view id. The two date pickers share startCal, endCal and curCal, fill in the other end when it
 * is empty, and otherwise keep the range within 30 days. Confirming packs the area id, dates and
 * mode into an Intent, calls the registered callback if there is one, then dismisses, which also
 * drops the calendars.
 */
package com.fendatro.tourist.activity.main.menu01.guide;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.DatePickerDialog.OnDateSetListener;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dalnotra.util.AbStrUtil;
import com.dalnotra.util.T;
import com.dalnotra.util.TimeUtil;
import com.dalnotra.view.util.ViewFinder;
import com.fendatro.tourist.R;
import com.fendatro.tourist.activity.common.TravelAreaActivity;

import java.lang.ref.WeakReference;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;

/**
 * Acts as the click listener for every control in its own layout, so all selection state lives in
 * these fields.
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class SelectOptionPopWindow implements OnClickListener {
    /**
     * Created once in the constructor; isShowing, showAtLocation, update and dismiss all delegate
     * to it.
     */
    private PopupWindow popupWindow;
    /**
     * Weak so the panel does not keep the activity alive; every dialog, toast and startActivity
     * call reads it through get(), which returns null once the activity has been collected.
     */
    private WeakReference<Activity> activityWR;

    /**
     * Outer container; a click on it closes the panel without calling the callback.
     */
    private View ll_pop = null;
    /**
     * Extra options area, kept hidden until btn_op_more is pressed.
     */
    private View ll_op_more = null;
    /**
     * Time of construction, the earliest instant a picked date may have; a date picked for today
     * still passes because its Calendar is built later and carries the current time of day.
     */
    private Calendar curCal = null;
    /**
     * Both ends of the range start at construction time, and each date picker opens on its own
     * one; the pick handlers replace them or shift their fields.
     */
    private Calendar startCal = null;
    private Calendar endCal = null;
    /**
     * area_id and area_name are set only by setAreaData; area_id is sent as the keyword extra.
     */
    private String area_id = "";
    private String area_name = "";
    /**
     * Formatted yyyy-MM-dd, or empty while no date has been chosen; emptiness decides whether a
     * picker fills in the other end and whether confirming is blocked.
     */
    private String startTime = "";
    private String endTime = "";
    /**
     * Transport mode code sent on confirm; it keeps its last value across confirms and stays empty
     * if no transport button was ever pressed.
     */
    private String mode = "";
    /**
     * 选择目的地
     */
    private TextView tv_destination;
    /**
     * 选择开始时间
     */
    private TextView tv_startTime;
    /**
     * 选择结束时间
     */
    private TextView tv_endTime;
    /**
     * 步行和new车
     */
    private Button btn_foot_new;
    /**
     * 步行和5座车
     */
    private Button btn_car_5;
    /**
     * 步行和7座车
     */
    private Button btn_car_7;
    /**
     * 步行
     */
    private CheckBox cb_walk;
    /**
     * 汽车
     */
    private CheckBox cb_car;
    /**
     * 飞机
     */
    private CheckBox cb_plane;
    /**
     * Toggled by the view_op_national and view_op_foreigner rows.
     */
    private CheckBox cb_national;
    private CheckBox cb_foreigner;
    /**
     * 学生
     */
    private CheckBox cb_student;
    /**
     * 专业导游
     */
    private CheckBox cb_pro_guide;
    /**
     * 粤语
     */
    private CheckBox cb_yueyu;
    /**
     * 闽南语
     */
    private CheckBox cb_minnan;
    /**
     * 男
     */
    private CheckBox cb_male;
    /**
     * 女
     */
    private CheckBox cb_female;

    /**
     * Index 0 to 10 matches rows view_op_1 to view_op_11 in order.
     */
    private CheckBox[] cb_ops = new CheckBox[11];
    /**
     * Index 0, 1 and 2 hold the 70, 80 and 90 age boxes.
     */
    private CheckBox[] cb_ages = new CheckBox[3];

    /**
     * 选择其它条件
     */
    private OnOptionSelectCallBack callBack = null;

    /**
     * Inflates the layout against the activity and sets all three calendars to now. It looks up
     * the views before wiring listeners, because setViewData uses fields that initView fills. The
     * window wraps its content, takes focus so it gets key events, and closes on an outside touch.
     */
    public SelectOptionPopWindow(Activity activity) {
        activityWR = new WeakReference<Activity>(activity);
        View views = LayoutInflater.from(activityWR.get()).inflate(R.layout.layout_seclect_option, null);
        curCal = Calendar.getInstance();
        startCal = Calendar.getInstance();
        endCal = Calendar.getInstance();
        initView(views);
        setViewData(views);
        popupWindow = new PopupWindow(views, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setAnimationStyle(R.style.AnimBottom);
        // 实例化一个透明的ColorDrawable
        popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
    }

    /**
     * Only looks up views; it fills cb_ages and cb_ops in the index order onClick relies on.
     */
    private void initView(View view) {
        ll_op_more = view.findViewById(R.id.ll_op_more);
        tv_destination = (TextView) view.findViewById(R.id.tv_destination);
        tv_startTime = (TextView) view.findViewById(R.id.tv_startTime);
        tv_endTime = (TextView) view.findViewById(R.id.tv_endTime);
        btn_foot_new = (Button) ViewFinder.findViewById(view, R.id.btn_foot_new);
        btn_car_5 = (Button) ViewFinder.findViewById(view, R.id.btn_car_5);
        btn_car_7 = (Button) ViewFinder.findViewById(view, R.id.btn_car_7);
        cb_walk = (CheckBox) view.findViewById(R.id.cb_walk);
        cb_car = (CheckBox) view.findViewById(R.id.cb_car);
        cb_plane = (CheckBox) view.findViewById(R.id.cb_plane);
        cb_student = (CheckBox) view.findViewById(R.id.cb_student);
        cb_pro_guide = (CheckBox) view.findViewById(R.id.cb_pro_guide);
        cb_national = (CheckBox) view.findViewById(R.id.cb_national);
        cb_foreigner = (CheckBox) view.findViewById(R.id.cb_foreigner);
        cb_ages[0] = (CheckBox) view.findViewById(R.id.cb_70_after);
        cb_ages[1] = (CheckBox) view.findViewById(R.id.cb_80_after);
        cb_ages[2] = (CheckBox) view.findViewById(R.id.cb_90_after);
        cb_yueyu = (CheckBox) view.findViewById(R.id.cb_language_yueyu);
        cb_minnan = (CheckBox) view.findViewById(R.id.cb_language_minnan);
        cb_male = (CheckBox) view.findViewById(R.id.cb_sex_male);
        cb_female = (CheckBox) view.findViewById(R.id.cb_sex_female);
        cb_ops[0] = (CheckBox) view.findViewById(R.id.cb_treatment);
        cb_ops[1] = (CheckBox) view.findViewById(R.id.cb_house);
        cb_ops[2] = (CheckBox) view.findViewById(R.id.cb_shopping);
        cb_ops[3] = (CheckBox) view.findViewById(R.id.cb_business);
        cb_ops[4] = (CheckBox) view.findViewById(R.id.cb_vedio);
        cb_ops[5] = (CheckBox) view.findViewById(R.id.cb_booking);
        cb_ops[6] = (CheckBox) view.findViewById(R.id.cb_migrant);
        cb_ops[7] = (CheckBox) view.findViewById(R.id.cb_food);
        cb_ops[8] = (CheckBox) view.findViewById(R.id.cb_history);
        cb_ops[9] = (CheckBox) view.findViewById(R.id.cb_outside);
        cb_ops[10] = (CheckBox) view.findViewById(R.id.cb_art);
    }

    /**
     * Shows dashes as the placeholder for unset dates and routes every clickable row and button to
     * onClick. The listeners sit on the rows rather than on the check boxes, so toggling happens
     * in onClick.
     */
    private void setViewData(View view) {
        tv_startTime.setText("—  —  —");
        tv_endTime.setText("—  —  —");

        tv_destination.setOnClickListener(this);
        btn_foot_new.setOnClickListener(this);
        btn_car_5.setOnClickListener(this);
        btn_car_7.setOnClickListener(this);
        view.findViewById(R.id.ll_postrequest_start).setOnClickListener(this);
        view.findViewById(R.id.ll_postrequest_end).setOnClickListener(this);
        view.findViewById(R.id.btn_op_more).setOnClickListener(this);
        view.findViewById(R.id.btn_select_op).setOnClickListener(this);

        view.findViewById(R.id.view_op_student).setOnClickListener(this);
        view.findViewById(R.id.view_op_pro_guide).setOnClickListener(this);
        view.findViewById(R.id.view_op_national).setOnClickListener(this);
        view.findViewById(R.id.view_op_foreigner).setOnClickListener(this);
        view.findViewById(R.id.view_op_70_after).setOnClickListener(this);
        view.findViewById(R.id.view_op_80_after).setOnClickListener(this);
        view.findViewById(R.id.view_op_90_after).setOnClickListener(this);
        view.findViewById(R.id.view_op_yueyu).setOnClickListener(this);
        view.findViewById(R.id.view_op_minnan).setOnClickListener(this);
        view.findViewById(R.id.view_op_male).setOnClickListener(this);
        view.findViewById(R.id.view_op_female).setOnClickListener(this);
        view.findViewById(R.id.view_op_1).setOnClickListener(this);
        view.findViewById(R.id.view_op_2).setOnClickListener(this);
        view.findViewById(R.id.view_op_3).setOnClickListener(this);
        view.findViewById(R.id.view_op_4).setOnClickListener(this);
        view.findViewById(R.id.view_op_5).setOnClickListener(this);
        view.findViewById(R.id.view_op_6).setOnClickListener(this);
        view.findViewById(R.id.view_op_7).setOnClickListener(this);
        view.findViewById(R.id.view_op_8).setOnClickListener(this);
        view.findViewById(R.id.view_op_9).setOnClickListener(this);
        view.findViewById(R.id.view_op_10).setOnClickListener(this);
        view.findViewById(R.id.view_op_11).setOnClickListener(this);

        ll_pop = view.findViewById(R.id.ll_pop);
        ll_pop.setOnClickListener(this);
    }

    // 记录地区信息
    public void setAreaData(String areaId, String areaName) {
        // Stores both values and shows the name; nothing here checks for null or empty input.
        this.area_id = areaId;
        this.area_name = areaName;
        tv_destination.setText(area_name);
    }

    /**
     * Single dispatcher for every view of the panel, chosen by view id; ids not listed fall to
     * default and do nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 选择开始时间
        case R.id.ll_postrequest_start:
            // Opens on startCal's date. A picked date before curCal is rejected with a toast and
            // leaves the range untouched; otherwise it becomes the new start.
            DatePickerDialog dialog_start = new DatePickerDialog(activityWR.get(), new OnDateSetListener() {

                @Override
                public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                    // temp keeps the current time of day, so comparisons with curCal and endCal
                    // include hours, not just dates.
                    Calendar temp = Calendar.getInstance();
                    temp.set(Calendar.YEAR, year);
                    // The picker's month is zero-based like Calendar.MONTH, so it is passed
                    // through unchanged.
                    temp.set(Calendar.MONTH, monthOfYear);
                    temp.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                    if (temp.before(curCal)) {
                        T.show(activityWR.get(), "起始日期选择有误！");
                        temp.clear();
                        return;
                    } else {
                        startCal = temp;
                        // The yyyy-MM-dd text is both what the Intent carries and what the row
                        // shows.
                        startTime = TimeUtil.getDateStringWithFormate(startCal.getTime(), "yyyy-MM-dd");
                        tv_startTime.setText(startTime);
                        // With no end chosen yet, the end is set to the same day, which makes a
                        // one-day range.
                        if (AbStrUtil.isEmpty(endTime)) {
                            // 自动选择结束时间
                            endCal.set(Calendar.YEAR, year);
                            endCal.set(Calendar.MONTH, monthOfYear);
                            endCal.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                            endTime = TimeUtil.getDateStringWithFormate(endCal.getTime(), "yyyy-MM-dd");
                            tv_endTime.setText(endTime);
                        } else {
                            // The value from TimeUtil.getDaySpace decides the end: above 30, the
                            // end moves to start plus 30 days; below 0, it moves to the start day;
                            // otherwise it stays.
                            double daySpace = TimeUtil.getDaySpace(startCal.getTimeInMillis(), endCal.getTimeInMillis());
                            if (daySpace > 30) {
                                endCal.set(Calendar.YEAR, startCal.get(Calendar.YEAR));
                                endCal.set(Calendar.MONTH, startCal.get(Calendar.MONTH));
                                // Calendar is lenient by default, so an overflowing day rolls into
                                // the next month: a start of 15 January gives day 45, which
                                // becomes 14 February.
                                endCal.set(Calendar.DAY_OF_MONTH, startCal.get(Calendar.DAY_OF_MONTH) + 30);
                                endTime = TimeUtil.getDateStringWithFormate(endCal.getTime(), "yyyy-MM-dd");
                                tv_endTime.setText(endTime);
                            } else if (daySpace < 0) {
                                endCal.set(Calendar.YEAR, startCal.get(Calendar.YEAR));
                                endCal.set(Calendar.MONTH, startCal.get(Calendar.MONTH));
                                endCal.set(Calendar.DAY_OF_MONTH, startCal.get(Calendar.DAY_OF_MONTH));
                                endTime = TimeUtil.getDateStringWithFormate(endCal.getTime(), "yyyy-MM-dd");
                                tv_endTime.setText(endTime);
                            }
                        }
                    }
                }
            }, startCal.get(Calendar.YEAR), startCal.get(Calendar.MONTH), startCal.get(Calendar.DAY_OF_MONTH));
            // Limits the picker to a range from today at midnight to ten years later. A
            // GregorianCalendar built from year, month and day has no time part, so today itself
            // stays selectable; setMinDate needs API 11, hence the version guard.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                Calendar temp = Calendar.getInstance(TimeZone.getDefault());
                Calendar calendar = new GregorianCalendar(temp.get(Calendar.YEAR), temp.get(Calendar.MONTH), temp.get(Calendar.DAY_OF_MONTH));
                dialog_start.getDatePicker().setMinDate(calendar.getTimeInMillis());
                calendar.add(Calendar.YEAR, 10);
                dialog_start.getDatePicker().setMaxDate(calendar.getTimeInMillis());
            }
            dialog_start.show();
            break;

            // 选择结束时间
        case R.id.ll_postrequest_end:
            // Mirror of the start picker: it opens on endCal's date and rejects dates before
            // curCal, and when a start exists it pulls the start to within 30 days before the end.
            DatePickerDialog dialog_end = new DatePickerDialog(activityWR.get(), new OnDateSetListener() {

                @Override
                public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                    Calendar temp = Calendar.getInstance();
                    temp.set(Calendar.YEAR, year);
                    temp.set(Calendar.MONTH, monthOfYear);
                    temp.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                    if (temp.before(curCal)) {
                        T.show(activityWR.get(), "结束日期选择有误！");
                        temp.clear();
                        return;
                    } else {
                        // The picked Calendar replaces endCal outright, so the adjustments below
                        // change only startCal.
                        endCal = temp;
                        endTime = TimeUtil.getDateStringWithFormate(endCal.getTime(), "yyyy-MM-dd");
                        tv_endTime.setText(endTime);
                        // With no start chosen yet, the start gets the same day as the end.
                        if (AbStrUtil.isEmpty(startTime)) {
                            // 自动选择开始时间
                            startCal.set(Calendar.YEAR, year);
                            startCal.set(Calendar.MONTH, monthOfYear);
                            startCal.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                            startTime = TimeUtil.getDateStringWithFormate(startCal.getTime(), "yyyy-MM-dd");
                            tv_startTime.setText(startTime);
                        } else {
                            double daySpace = TimeUtil.getDaySpace(startCal.getTimeInMillis(), endCal.getTimeInMillis());
                            if (daySpace > 30) {
                                startCal.set(Calendar.YEAR, endCal.get(Calendar.YEAR));
                                startCal.set(Calendar.MONTH, endCal.get(Calendar.MONTH));
                                // A negative day rolls back into the previous month: an end of 10
                                // March gives day -20, which a lenient Calendar turns into 8
                                // February in a non-leap year.
                                startCal.set(Calendar.DAY_OF_MONTH, endCal.get(Calendar.DAY_OF_MONTH) - 30);
                                startTime = TimeUtil.getDateStringWithFormate(startCal.getTime(), "yyyy-MM-dd");
                                tv_startTime.setText(startTime);
                            } else if (daySpace < 0) {
                                startCal.set(Calendar.YEAR, endCal.get(Calendar.YEAR));
                                startCal.set(Calendar.MONTH, endCal.get(Calendar.MONTH));
                                startCal.set(Calendar.DAY_OF_MONTH, endCal.get(Calendar.DAY_OF_MONTH));
                                startTime = TimeUtil.getDateStringWithFormate(startCal.getTime(), "yyyy-MM-dd");
                                tv_startTime.setText(startTime);
                            }
                        }
                    }
                }
            }, endCal.get(Calendar.YEAR), endCal.get(Calendar.MONTH), endCal.get(Calendar.DAY_OF_MONTH));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                Calendar temp = Calendar.getInstance(TimeZone.getDefault());
                Calendar calendar = new GregorianCalendar(temp.get(Calendar.YEAR), temp.get(Calendar.MONTH), temp.get(Calendar.DAY_OF_MONTH));
                dialog_end.getDatePicker().setMinDate(calendar.getTimeInMillis());
                calendar.add(Calendar.YEAR, 10);
                dialog_end.getDatePicker().setMaxDate(calendar.getTimeInMillis());
            }
            dialog_end.show();
            break;

            // 选择完成
        case R.id.btn_select_op:
            // Collects the result; keyword carries area_id, which stays empty until setAreaData
            // runs.
            Intent intent = new Intent();
            intent.putExtra("keyword", area_id);
            // 当开始时间和结束时间有其中一个为空时提示补全时间
            if (AbStrUtil.isEmpty(startTime) ^ AbStrUtil.isEmpty(endTime)) {
                // Returning here leaves the panel open so the missing date can be filled in; both
                // dates empty is allowed and sends empty strings.
                T.show(activityWR.get(), "请补全时间");
                return;
            }
            intent.putExtra("start_time", startTime);
            intent.putExtra("end_time", endTime);
            // The selected transport button is the disabled one. The checks run in order, so mode
            // becomes 1, 2 or 3; if no button is disabled, mode keeps its previous value.
            if (!btn_foot_new.isEnabled()) {
                mode = "1";
            } else if (!btn_car_5.isEnabled()) {
                mode = "2";
            } else if (!btn_car_7.isEnabled()) {
                mode = "3";
            }
            intent.putExtra("mode", mode);
            // Without a registered callback the selection is dropped, but the panel still closes.
            if (callBack != null) {
                callBack.onOptionSelect(intent);
            }
            dismiss();
            break;

        // Closes without calling the callback.
        case R.id.ll_pop:
            dismiss();
            break;

        // 选择目的地
        case R.id.tv_destination:
            // Only launches the area screen; the destination text and area_id change when
            // setAreaData is called.
            Intent intent_tri = new Intent(activityWR.get(), TravelAreaActivity.class);
            activityWR.get().startActivity(intent_tri);
            break;

        // 选择交通方式
        case R.id.btn_foot_new:
            // Disabling a button marks it as selected, so exactly one of the three is disabled
            // after any of them is clicked.
            btn_foot_new.setEnabled(false);
            btn_car_5.setEnabled(true);
            btn_car_7.setEnabled(true);
            break;
        case R.id.btn_car_5:
            btn_foot_new.setEnabled(true);
            btn_car_5.setEnabled(false);
            btn_car_7.setEnabled(true);
            break;
        case R.id.btn_car_7:
            btn_foot_new.setEnabled(true);
            btn_car_5.setEnabled(true);
            btn_car_7.setEnabled(false);
            break;

        // 多项选择规则
        case R.id.view_op_student:
            // Each option row flips its own check box. The boxes are independent, so male and
            // female, for example, can both be checked.
            cb_student.setChecked(!cb_student.isChecked() ? true : false);
            break;
        case R.id.view_op_pro_guide:
            cb_pro_guide.setChecked(cb_pro_guide.isChecked() ? false : true);
            break;
        case R.id.view_op_national:
            cb_national.setChecked(cb_national.isChecked() ? false : true);
            break;
        case R.id.view_op_foreigner:
            cb_foreigner.setChecked(cb_foreigner.isChecked() ? false : true);
            break;
        case R.id.view_op_70_after:
            cb_ages[0].setChecked(cb_ages[0].isChecked() ? false : true);
            break;
        case R.id.view_op_80_after:
            cb_ages[1].setChecked(cb_ages[1].isChecked() ? false : true);
            break;
        case R.id.view_op_90_after:
            cb_ages[2].setChecked(cb_ages[2].isChecked() ? false : true);
            break;
        case R.id.view_op_yueyu:
            cb_yueyu.setChecked(cb_yueyu.isChecked() ? false : true);
            break;
        case R.id.view_op_minnan:
            cb_minnan.setChecked(cb_minnan.isChecked() ? false : true);
            break;
        case R.id.view_op_male:
            cb_male.setChecked(cb_male.isChecked() ? false : true);
            break;
        case R.id.view_op_female:
            cb_female.setChecked(cb_female.isChecked() ? false : true);
            break;
        case R.id.view_op_1:
            cb_ops[0].setChecked(cb_ops[0].isChecked() ? false : true);
            break;
        case R.id.view_op_2:
            cb_ops[1].setChecked(cb_ops[1].isChecked() ? false : true);
            break;
        case R.id.view_op_3:
            cb_ops[2].setChecked(cb_ops[2].isChecked() ? false : true);
            break;
        case R.id.view_op_4:
            cb_ops[3].setChecked(cb_ops[3].isChecked() ? false : true);
            break;
        // One-way: the more button hides itself and reveals ll_op_more, and nothing here hides
        // that area again.
        case R.id.btn_op_more:
            v.setVisibility(View.GONE);
            ll_op_more.setVisibility(View.VISIBLE);
            break;
        case R.id.view_op_5:
            cb_ops[4].setChecked(cb_ops[4].isChecked() ? false : true);
            break;
        case R.id.view_op_6:
            cb_ops[5].setChecked(cb_ops[5].isChecked() ? false : true);
            break;
        case R.id.view_op_7:
            cb_ops[6].setChecked(cb_ops[6].isChecked() ? false : true);
            break;
        case R.id.view_op_8:
            cb_ops[7].setChecked(cb_ops[7].isChecked() ? false : true);
            break;
        case R.id.view_op_9:
            cb_ops[8].setChecked(cb_ops[8].isChecked() ? false : true);
            break;
        case R.id.view_op_10:
            cb_ops[9].setChecked(cb_ops[9].isChecked() ? false : true);
            break;
        case R.id.view_op_11:
            cb_ops[10].setChecked(cb_ops[10].isChecked() ? false : true);
            break;
        default:
            break;
        }
    }

    /**
     * Delegates to the PopupWindow.
     */
    public boolean isShowing() {
        return popupWindow.isShowing();
    }

    /**
     * Shows the panel relative to the parent's window; gravity and offsets pass straight through.
     */
    public void showAtLocation(View parent, int gravity, int x, int y) {
        popupWindow.showAtLocation(parent, gravity, x, y);
    }

    /**
     * Resizes the showing window to the given width and height.
     */
    public void update(int width, int height) {
        popupWindow.update(width, height);
    }

    /**
     * Clears the three calendars shared with the date pickers, then hides the window. It runs on
     * confirm, on a click on ll_pop, or when callers invoke it.
     */
    public void dismiss() {
        curCal = null;
        startCal = null;
        endCal = null;
        popupWindow.dismiss();
    }

    /**
     * Replaces any earlier listener; passing null stops delivery.
     */
    public void setOnOptionSelectCallBack(OnOptionSelectCallBack callBack) {
        this.callBack = callBack;
    }

    /**
     * 选择完其它条件后的回调接口
     */
    public interface OnOptionSelectCallBack {
        /**
         * Receives the Intent with keyword, start_time, end_time and mode extras; it is called on
         * confirm, before the panel closes.
         */
        void onOptionSelect(Intent intent);
    }
}
