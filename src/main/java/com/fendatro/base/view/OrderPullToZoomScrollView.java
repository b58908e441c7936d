/*
 * A scroll view with a parallax zooming header that also reports a tap on the header to an
 * OrderZoomImageViewListener. Every constructor runs init, which sizes the header to five sixths
 * of the screen width and gives the content's parent an equal negative top margin. onTouchEvent
 * records where a press starts and whether it started inside the header, then watches later moves.
 * On release it calls onClick only when the press began on the header and never moved more than 10
 * from its start. Every event is still passed to the superclass, so scrolling and zooming work as
 * before.
 */
package com.fendatro.base.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.dalnotra.util.MathUtils;
import com.ecloud.pulltozoomview.PullToZoomScrollView;
import com.fendatro.base.ScreenManager;

public class OrderPullToZoomScrollView extends PullToZoomScrollView {

    /**
     * While this is null, presses are never marked as header clicks, so onClick is never reached.
     */
    private OrderZoomImageViewListener listener;
    /**
     * Written only by a press that lands on the header, and ACTION_MOVE measures from them.
     */
    float downX, downY;
    boolean isMove;
    /**
     * Set on a qualifying ACTION_DOWN and cleared on ACTION_UP and ACTION_CANCEL, so one tap fires
     * onClick at most once.
     */
    boolean isHeaderClicked = false;

    public interface OrderZoomImageViewListener {
        public void onClick();
    }

    public OrderPullToZoomScrollView(Context context) {
        super(context, null);
        init();
    }

    public OrderPullToZoomScrollView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        init();
    }

    public OrderPullToZoomScrollView(Context context, AttributeSet attrs,
                                 int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public void setOrderZoomImageViewListener(OrderZoomImageViewListener listener){
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // The action is not masked, so secondary-pointer actions match no case and only reach the
        // superclass.
        switch (ev.getAction() ) {
            case MotionEvent.ACTION_DOWN:
            {
                // The header's scroll offset is divided by 0.65 to give the top of the tappable
                // band, and the header height gives its bottom; for example scrollY 13 and height
                // 900 give a band from 20 to 920.
                double scrollStartHeight = getHeaderContainer().getScrollY() / 0.65;
                double scrollEndHeight = scrollStartHeight + getHeaderContainer().getHeight();
                // only a touch inside the visible header counts as a header click
                if ((scrollStartHeight == 0 && getScrollY() != 0) || listener == null || ev.getY() >= scrollEndHeight || ev.getY() <= scrollStartHeight ) {
                    isMove = false;
                    break;
                }
                downX = ev.getX();
                downY = ev.getY();
                isHeaderClicked = true;
                isMove = false;
                break;
            }
            case MotionEvent.ACTION_UP:
            {
                if( listener != null && !isMove && isHeaderClicked) {
                    listener.onClick();
                }
                isMove = false;
                isHeaderClicked = false;
                break;
            }
            case MotionEvent.ACTION_MOVE:
            {
                if( listener != null ) {
                    // Recomputed on every move, so a finger that drifts past 10 and then comes
                    // back within 10 of the start clears the flag again.
                    isMove = MathUtils.distance(downX, downY, ev.getX(), ev.getY()) > 10;
                }
                break;
            }
            case MotionEvent.ACTION_CANCEL:
            {
                isMove = false;
                isHeaderClicked = false;
                break;
            }
        }
        // Whatever the click tracking decided, the superclass still gets the event and its return
        // value is used.
        return super.onTouchEvent(ev);
    }

    private void init() {
        setParallax(true);
        // For example a screen width of 1080 gives a header height of 900.
        int height = (int) ((float) ScreenManager.screenWidth * 5 / 6);
        LinearLayout.LayoutParams headerParams = new LinearLayout.LayoutParams(ScreenManager.screenWidth, height);
        this.getHeaderContainer().setLayoutParams(headerParams);
        // The cast assumes the content view's parent sits in a LinearLayout.
        LinearLayout.LayoutParams contentParams = (LinearLayout.LayoutParams)((View)this.getContentView().getParent()).getLayoutParams();
        // The negative top margin moves the content container up by exactly the header height.
        contentParams.setMargins(0, -height, 0, 0);
        ((View)this.getContentView().getParent()).setLayoutParams(contentParams);
    }
}
