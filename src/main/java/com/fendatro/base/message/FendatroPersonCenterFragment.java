/*
 * Base page for a chat partner's profile. Inside a scroll view it shows a tab bar in the page flow
 * and a second copy that the scroll view is given through setStayView, and it places the
 * subclass's content view into a container. initView calls requestContentView before looking up
 * the tabs, so the subclass's content must be ready to build at that point. setViewData then fills
 * the header with service data or with blanks, and shows or hides the tabs to match.
 */
package com.fendatro.base.message;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.dalnotra.util.TimeUtil;
import com.dalnotra.view.textview.NumberTextView;
import com.fendatro.base.utils.FendatroServiceTools;
import com.fendatro.lib.R;

import java.util.Date;

/**
 * 类描述：个人主页fragment基类
 */
public abstract class FendatroPersonCenterFragment extends BaseChatFragment {

  protected ViewGroup container;
  protected MessageTabView tabview;
  protected MessageTabView stay_tabview;
  protected MessageScrollView msgScrollView;
  protected NumberTextView tv_remark_count;

  public FendatroPersonCenterFragment(String oppUserId, boolean isFendatroService) {
    super(oppUserId, isFendatroService);
  }

  public FendatroPersonCenterFragment() {
    super();
  }

  @Override
  protected int requestLayoutId(){
    return R.layout.fragment_chat_person_center;
  }

  @Override
  protected void initView(final View rootView) {
    container = (ViewGroup) rootView.findViewById(R.id.container);
    // requestContentView is called here, during initView, and its result is attached at once.
    container.addView(requestContentView());
    tabview = (MessageTabView) rootView.findViewById(R.id.tabview);
    stay_tabview = (MessageTabView) rootView.findViewById(R.id.stay_tabview);
    tabview.refreshTab(1);
    stay_tabview.refreshTab(1);
    msgScrollView = (MessageScrollView) rootView.findViewById(R.id.stayScrollView);
    msgScrollView.setStayView(stay_tabview);
    msgScrollView.setOnCheckedChangeListener(this);

    tv_remark_count = (NumberTextView) rootView.findViewById(R.id.tv_remark_count);
    // One-shot listener: on the first pre-draw pass it removes itself and sets isViewAble,
    // cancelling that frame by returning false.
    tv_remark_count.getViewTreeObserver().addOnPreDrawListener(
        new ViewTreeObserver.OnPreDrawListener() {
          @Override
          public boolean onPreDraw() {
            tv_remark_count.getViewTreeObserver().removeOnPreDrawListener(this);
            isViewAble = true;
            return false;
          }
        });
    tv_remark_count.setVisibility(View.GONE);
  }

  @Override
  protected void setViewData(Bundle savedInstanceState) {
    // Only the service profile gets an avatar, label and time; other profiles get empty strings.
    if (isFendatroService) {
      setServiceView(oppUserId);
    } else {
      msgScrollView.setViewData("", "", "");
    }
    tabview.refreshTabVisable(isFendatroService);
    stay_tabview.refreshTabVisable(isFendatroService);
  }

  private void setServiceView(String servieId) {
    // The avatar is looked up by the given id. The label is fixed and the time is the current time
    // formatted as HH:mm.
    msgScrollView.setViewData(FendatroServiceTools.getServiceAvater(servieId), "52fdaa7e39b39", TimeUtil.getDateStringWithFormate(new Date(), 8, "HH:mm"));
  }

  protected abstract View requestContentView();

  public MessageScrollView getMessageScrollView() {
    return msgScrollView;
  }
}
