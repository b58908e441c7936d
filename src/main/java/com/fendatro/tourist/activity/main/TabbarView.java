/*
 * Implements a four-tab bottom bar that inflates its own layout, tracks the selected tab in
 * mCurrentIndex and reports changes to one OnCheckedChangeListener. onClick maps a click on a tab
 * container to a tab index. The message and my tabs become selected only when FendatroApp reports
 * a login; otherwise the listener hears of the click while the selection stays where it was.
 * setCheckedItem redraws the selection by clearing all twelve views and then selecting the
 * container, icon and label of one tab; callers also use it to select a tab from code. The counter
 * setters show or hide the badge beside a tab.
 */
package com.fendatro.tourist.activity.main;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalnotra.view.util.ViewFinder;
import com.fendatro.base.FendatroMainTabHandler;
import com.fendatro.tourist.R;
import com.fendatro.tourist.app.FendatroApp;

public class TabbarView extends LinearLayout implements OnClickListener, FendatroMainTabHandler {

    /**
     * These tab indices are shared by mCurrentIndex, onClick and setCheckedItem; setCheckedItem
     * draws any value other than 1, 2 or 3 as the destination tab.
     */
    public static final int MAIN_TAB_DESTINATION = 0;
    public static final int MAIN_TAB_MESSAGE = 1;
    public static final int MAIN_TAB_COMPASS = 2;
    public static final int MAIN_TAB_MY = 3;

    private View ll_destination;
    private View ll_message;
    private View ll_compass;
    private View ll_my;

    private ImageView btn_destination;
    private ImageView btn_message;
    private ImageView btn_compass;
    private ImageView btn_my;
    private TextView tv_destination_num;
    private TextView tv_message_num;
    private TextView tv_compass_num;
    private TextView tv_my_num;
    private TextView tv_destination;
    private TextView tv_message;
    private TextView tv_compass;
    private TextView tv_my;

    /**
     * Starts at the destination tab without calling setCheckedItem, so the listener is not told of
     * this initial value.
     */
    private int mCurrentIndex = MAIN_TAB_DESTINATION;
    private OnCheckedChangeListener mChangeListener;

    public TabbarView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Inflates into this LinearLayout itself, so the lookups below search its newly added
        // children.
        inflate(context, R.layout.view_tabbar_view, this);

        ll_destination = ViewFinder.findViewById(this, R.id.main_activity_tab_destination_ll);
        ll_message = ViewFinder.findViewById(this, R.id.main_activity_tab_message_ll);
        ll_compass = ViewFinder.findViewById(this, R.id.main_activity_tab_compass_ll);
        ll_my = ViewFinder.findViewById(this, R.id.main_activity_tab_my_ll);

        btn_destination = (ImageView) ViewFinder.findViewById(this, R.id.main_activity_tab_destination_iv);
        btn_message = (ImageView) ViewFinder.findViewById(this, R.id.main_activity_tab_message_iv);
        btn_compass = (ImageView) ViewFinder.findViewById(this, R.id.main_activity_tab_compass_iv);
        btn_my = (ImageView) ViewFinder.findViewById(this, R.id.main_activity_tab_my_iv);
        tv_destination_num = (TextView) ViewFinder.findViewById(this, R.id.main_activity_tab_destination_num_tv);
        tv_message_num = (TextView) ViewFinder.findViewById(this, R.id.main_activity_tab_message_num_tv);
        tv_compass_num = (TextView) ViewFinder.findViewById(this, R.id.main_activity_tab_compass_num_tv);
        tv_my_num = (TextView) ViewFinder.findViewById(this, R.id.main_activity_tab_my_num_tv);
        tv_destination = (TextView) ViewFinder.findViewById(this, R.id.main_activity_tab_destination_tv);
        tv_message = (TextView) ViewFinder.findViewById(this, R.id.main_activity_tab_message_tv);
        tv_compass = (TextView) ViewFinder.findViewById(this, R.id.main_activity_tab_compass_tv);
        tv_my = (TextView) ViewFinder.findViewById(this, R.id.main_activity_tab_my_tv);

        // Only the four containers receive clicks, and onClick maps their ids back to tab indices.
        ll_destination.setOnClickListener(this);
        ll_message.setOnClickListener(this);
        ll_compass.setOnClickListener(this);
        ll_my.setOnClickListener(this);
    }

    @Override
    public void setMessageNum(int num) {
        // Zero or a negative count hides the badge; larger counts are capped, so 150 shows as 99
        // and 7 shows as 7.
        if (0 >= num) {
            tv_message_num.setVisibility(View.GONE);
        } else {
            tv_message_num.setVisibility(View.VISIBLE);
            tv_message_num.setText(String.valueOf(num > 99 ? 99 : num));
        }
    }

    /**
     * Only toggles visibility; unlike the message and compass counters, this method leaves the
     * badge text untouched.
     */
    public void setdestinationNum(int num) {
        if (0 >= num) {
            tv_destination_num.setVisibility(View.GONE);
        } else {
            tv_destination_num.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void setCompassNum(int num) {
        if (0 >= num) {
            tv_compass_num.setVisibility(View.GONE);
        } else {
            tv_compass_num.setVisibility(View.VISIBLE);
            tv_compass_num.setText(String.valueOf(num > 99 ? 99 : num));
        }
    }

    @Override
    public void setOrderNum(int num) {

    }

    /**
     * As with setdestinationNum, only visibility changes and the badge text stays unchanged.
     */
    public void setMyNum(int num) {
        if (0 >= num) {
            tv_my_num.setVisibility(View.GONE);
        } else {
            tv_my_num.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        // The destination container has no case of its own: it falls to this default, as would any
        // other id.
        int clickPosition = MAIN_TAB_DESTINATION;
        switch (v.getId()) {
            case R.id.main_activity_tab_message_ll:
                clickPosition = MAIN_TAB_MESSAGE;
                break;
            case R.id.main_activity_tab_compass_ll:
                clickPosition = MAIN_TAB_COMPASS;
                break;
            case R.id.main_activity_tab_my_ll:
                clickPosition = MAIN_TAB_MY;
                break;
        }

        // A click on the tab already selected does nothing, and the listener is not called.
        if (clickPosition != mCurrentIndex) {
            if (MAIN_TAB_MESSAGE == clickPosition) {
                // On a logged-out click on the message tab, the listener gets the index, but
                // mCurrentIndex and the selected views are unchanged, so the bar still shows the
                // previous tab.
                if (!FendatroApp.isLogin()) {
                    if (null != mChangeListener) {
                        mChangeListener.onCheckedChanged(clickPosition);
                    }
                    return;
                }
            } else if (MAIN_TAB_MY == clickPosition) {
                // The my tab uses the same login gate: the listener is told, and the selection is
                // not moved.
                if (!FendatroApp.isLogin()) {
                    if (null != mChangeListener) {
                        mChangeListener.onCheckedChanged(clickPosition);
                    }
                    return;
                }
            }
            // setCheckedItem sets the index again and then notifies the listener once for this
            // click.
            mCurrentIndex = clickPosition;
            setCheckedItem(mCurrentIndex);
        }
    }

    @Override
    public void setCheckedItem(int position) {
        // Every container, icon and label is cleared first, so only one tab ends up selected
        // whatever state came before.
        mCurrentIndex = position;
        ll_message.setSelected(false);
        ll_destination.setSelected(false);
        ll_compass.setSelected(false);
        ll_my.setSelected(false);

        btn_message.setSelected(false);
        btn_destination.setSelected(false);
        btn_compass.setSelected(false);
        btn_my.setSelected(false);

        tv_message.setSelected(false);
        tv_destination.setSelected(false);
        tv_compass.setSelected(false);
        tv_my.setSelected(false);

        switch (position) {
            case MAIN_TAB_MESSAGE:
                ll_message.setSelected(true);
                btn_message.setSelected(true);
                tv_message.setSelected(true);
                break;
            case MAIN_TAB_COMPASS:
                ll_compass.setSelected(true);
                btn_compass.setSelected(true);
                tv_compass.setSelected(true);
                break;
            case MAIN_TAB_MY:
                ll_my.setSelected(true);
                btn_my.setSelected(true);
                tv_my.setSelected(true);
                break;
            // Destination and any out-of-range position land here, though mCurrentIndex keeps the
            // raw value: a position of 7 draws the destination tab but stores 7.
            default:
                ll_destination.setSelected(true);
                btn_destination.setSelected(true);
                tv_destination.setSelected(true);
                break;
        }

        // The listener is notified on every call, even when the position equals the current one;
        // with no listener, the selection still changes.
        if (null != mChangeListener) {
            mChangeListener.onCheckedChanged(mCurrentIndex);
        }
    }

    @Override
    public void setOnCheckedChangeListener(OnCheckedChangeListener l) {
        // Only one listener is kept: a new one replaces the old one, and null turns notifications
        // off.
        mChangeListener = l;
    }

}
