/*
 * Person-page variant that fetches the other user's contact details and shows them on demand.
 * setViewData first runs the parent setup, then posts user_id, oppo_user and token to the contact
 * endpoint. The parsed UserInfoBean is stored in userInfoBean, which setContactData uses to label
 * the three buttons and onClick uses to decide whether to open a dialog. Until a successful reply
 * with a result arrives, the buttons show a locked label and clicks do nothing.
 */
package com.fendatro.base.message;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalnotra.util.AbStrUtil;
import com.dalnotra.view.util.ViewFinder;
import com.loopj.android.http.RequestParams;
import com.fendatro.base.FendatroBaseApp;
import com.fendatro.base.bean.UserInfoBean;
import com.fendatro.base.contants.FendatroBaseUrl;
import com.fendatro.base.net.HttpManager;
import com.fendatro.base.net.FendatroHttpResponseHandler;
import com.fendatro.base.net.FendatroParse;
import com.fendatro.lib.R;

import org.apache.http.Header;

/**
 * 类描述：查看对方联系方式的fragment
 */
public abstract class FendatroContactMethodFragment extends FendatroPersonCenterFragment implements View.OnClickListener {

  protected Button btn_phone;
  protected Button btn_wx;
  protected Button btn_email;

  /**
   * Null until the response is parsed. It stays null if parsing yields nothing.
   */
  protected UserInfoBean userInfoBean = null;


  public FendatroContactMethodFragment(String userID, boolean isFendatroService) {
    super(userID, isFendatroService);
  }

  public FendatroContactMethodFragment() {
    super();
  }

  @Override
  protected void initView(View rootView) {
    super.initView(rootView);
    // Runs after super.initView, which set both tab bars to 1, so this order makes 0 the final tab
    // here.
    tabview.refreshTab(0);
    stay_tabview.refreshTab(0);
  }

  @Override
  protected View requestContentView() {
    // The parent's initView calls this and adds the returned view to its container. The buttons
    // are wired here, before that happens.
    View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_message_chat_contact_method, null);
    initContentView(view);
    return view;
  }

  protected void initContentView(View rootView) {
    btn_phone = (Button) ViewFinder.findViewById(rootView, R.id.message_contact_method_detail_phone_btn);
    btn_wx = (Button) ViewFinder.findViewById(rootView, R.id.message_contact_method_detail_wx_btn);
    btn_email = (Button) ViewFinder.findViewById(rootView, R.id.message_contact_method_detail_email_btn);
    btn_phone.setOnClickListener(this);
    btn_wx.setOnClickListener(this);
    btn_email.setOnClickListener(this);
  }


  @Override
  protected void setViewData(Bundle savedInstanceState) {
    super.setViewData(savedInstanceState);
    getUserContactInfo();
  }

  private void getUserContactInfo() {
    RequestParams params = new RequestParams();
    params.put("user_id", FendatroBaseApp.getUserLoginId());
    params.put("oppo_user", oppUserId);
    params.put("token", FendatroBaseApp.getUserToken());
    HttpManager.post(this.getActivity(), FendatroBaseUrl.getFullUrl(FendatroBaseUrl.URL_USER_GET_CONTACT), params, new FendatroHttpResponseHandler(getActivity()) {

      @Override
      public void onSuccess(int statusCode, Header[] headers, byte[] arg2) {
        super.onSuccess(statusCode, headers, arg2);
        // A bean that reports failure still goes to setContactData, which then shows the locked
        // label. Only a null bean triggers the toast.
        userInfoBean = (UserInfoBean) FendatroParse.getParseBean(arg2, UserInfoBean.class);
        if (userInfoBean != null) {
          if (!userInfoBean.isSuccess()) {
          }
          setContactData();
        } else {
          showToast("获取用户信息失败");
        }
      }
    });
  }

  private void setContactData() {
    // The same three-part test as onClick, so labels and click handling always agree on whether
    // details are available.
    if (userInfoBean == null || !userInfoBean.isSuccess() || userInfoBean.getResult() == null) {
      btn_phone.setText("预定成功后可见");
      btn_wx.setText("预定成功后可见");
      btn_email.setText("预定成功后可见");
    } else {
      btn_phone.setText("查看详情");
      btn_wx.setText("查看详情");
      btn_email.setText("查看详情");
    }
  }

  @Override
  public void onClick(View v) {
    // Clicks are ignored until a successful response with a result has been stored.
    if (userInfoBean == null || !userInfoBean.isSuccess() || userInfoBean.getResult() == null) {
      return;
    }
    if (v == btn_phone) {
      showContactMethodDialog(1);
    } else if (v == btn_wx) {
      showContactMethodDialog(2);
    } else if (v == btn_email) {
      showContactMethodDialog(3);
    }
  }

  /**
   * contactType 1 is phone, 2 is WeChat and 3 is email. Any other value still shows the dialog, with
   * the layout's default title and content.
   */
  private void showContactMethodDialog(int contactType) {
    Dialog dialog = new Dialog(getActivity());
    View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_message_contact_method, null);
    ImageView iv_title = (ImageView) ViewFinder.findViewById(view, R.id.dialog_message_contact_method_title_iv);
    TextView tv_title = (TextView) ViewFinder.findViewById(view, R.id.dialog_message_contact_method_title_tv);
    TextView tv_content = (TextView) ViewFinder.findViewById(view, R.id.dialog_message_contact_method_content_tv);
    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    dialog.setContentView(view);
    switch (contactType) {
      case 1:
        iv_title.setImageResource(R.drawable.message_contact_method_telephone_icon);
        tv_title.setText("电话");
        // Shows the main phone, plus the backup phone on a new line when it is not empty; for
        // example "A" and "B" give "A\nB".
        tv_content.setText(userInfoBean.getResult().getUser_phone() + (AbStrUtil.isEmpty(userInfoBean.getResult().getUser_bkphone()) ? "" : ("\n" + userInfoBean.getResult().getUser_bkphone())));
        break;
      case 2:
        iv_title.setImageResource(R.drawable.message_contact_method_weixin_icon);
        tv_title.setText("微信");
        tv_content.setText(userInfoBean.getResult().getUser_wechat());
        break;
      case 3:
        iv_title.setImageResource(R.drawable.message_contact_method_email_icon);
        tv_title.setText("邮箱");
        tv_content.setText(userInfoBean.getResult().getUser_email());
        break;
    }
    dialog.setCancelable(true);
    dialog.setCanceledOnTouchOutside(true);
    dialog.show();
    // The layout is set after show(), so the full-width, wrap-height size applies to the dialog's
    // displayed window.
    dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
  }


}
