/*
 * Runs the screen where the user types a verification code that was sent to a phone number, then
 * returns a token to whoever started it. The phone number, a check-phone flag and the next-button
 * label come in through intent extras in initData, and setViewData shows them and starts a
 * 60-second countdown. A TimerTask on a background thread sends messages to a Handler, which
 * updates the hint text on the UI thread and stops the timer. The next button posts the code to
 * the server, and on success the screen ends with RESULT_OK and the token under
 * INTENT_KEY_RESULT_TOKEN. The bottom menu resends the code as SMS or as a voice call.
 */
package com.fendatro.base.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalnotra.util.AbStrUtil;
import com.dalnotra.util.L;
import com.fendatro.base.FendatroBaseActivity;
import com.fendatro.base.bean.ResultOnlyBean;
import com.fendatro.base.contants.FendatroBaseUrl;
import com.fendatro.base.net.HttpManager;
import com.fendatro.base.net.FendatroBaseParams;
import com.fendatro.base.net.FendatroHttpResponseHandler;
import com.fendatro.base.net.FendatroParse;
import com.fendatro.lib.R;

import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.Header;

public class MsgCodeInputBaseActivity extends FendatroBaseActivity implements
		View.OnClickListener {
	
	//传递的手机号字符串
	public static final String INTENT_KEY_USER_PHONE_STR = "MsgCodeInputBaseActivity.INTENT_KEY_USER_PHONE_STR";
	//是否校验用户手机是否被注册，true为需要校验
	public static final String INTENT_KEY_NEED_CHECK_PHONE = "MsgCodeInputBaseActivity.INTENT_KEY_NEED_CHECK_PHONE";
	//按钮显示的文字
	public static final String INTENT_KEY_NEXT_BTN_TXT = "MsgCodeInputBaseActivity.INTENT_KEY_NEXT_BTN_TXT";
	
	//返回intent中Token参数
	public static final String INTENT_KEY_RESULT_TOKEN = "MsgCodeInputBaseActivity.INTENT_KEY_RESULT_TOKEN";
	
	
	/**
	 * Values of Message.what sent from CodeTimerTask to handler: TIMER_START carries the seconds
	 * left in obj, and TIMER_STOP ends the countdown.
	 */
	private static final int TIMER_START = 1;
	private static final int TIMER_STOP = 2;
	//定时器默认倒计时时间（秒）
	private static int SCHEDULE_TIME = 60;
	/**
	 * Passed to the send-code request on resend, and filled from INTENT_KEY_NEED_CHECK_PHONE,
	 * default false.
	 */
	private boolean needCheckPhone = false;
	
	protected LinearLayout bottomLayout;
	//点击底部空白处关闭底部菜单
	protected View bottomBlankView;
	protected TextView reSendTextView; //重新发送
	protected TextView sendVedioTextView; // 发送语音
	protected TextView cancelTextView; // 取消
	
	protected TextView phoneNumTextView; //手机号
	protected EditText msgCodeEditText; //验证码
	protected Button nextButton; //下一步
	protected TextView notReciveTextView; // 提示
	protected Button backButton; //返回
	
	/**
	 * Created fresh by each countDownSchedule call and set to null when the countdown stops or the
	 * activity is destroyed.
	 */
	protected Timer timer;
	protected CodeTimerTask timerTask = null;
	/**
	 * Seconds left, reset to SCHEDULE_TIME in countDownSchedule and decremented on the timer
	 * thread by CodeTimerTask.
	 */
	protected int updateTime = 0;
	
	protected String userPhone; //手机号码 此处获取到的手机号码应为带区号的手机号码
	
	
	 private String btnString;
	
	@Override
	public void loadXml() {
		setAbContentView(R.layout.activity_msg_code_input);
		setTitleVisible(false);
	}

	@Override
	public void initData(Bundle savedInstanceState) {
		if (getIntent() != null) {
			userPhone = getIntent().getStringExtra(INTENT_KEY_USER_PHONE_STR);
			needCheckPhone = getIntent().getBooleanExtra(INTENT_KEY_NEED_CHECK_PHONE, false);
			btnString = getIntent().getStringExtra(INTENT_KEY_NEXT_BTN_TXT);
		}
	}

	@Override
	public void initView() {
		backButton = (Button) findViewById(R.id.msg_code_input_activity_title_back_btn);
		phoneNumTextView = (TextView) findViewById(R.id.msg_code_input_activity_phone_num_tv);
		msgCodeEditText = (EditText) findViewById(R.id.msg_code_input_activity_msg_code_et);
		nextButton = (Button) findViewById(R.id.msg_code_input_activity_next_btn);
		notReciveTextView = (TextView) findViewById(R.id.msg_code_input_activity_note_tv);
		bottomLayout = (LinearLayout) findViewById(R.id.msg_code_input_activity_bottom_layout);
		bottomBlankView = findViewById(R.id.msg_code_input_activity_bottom_blank_v);
		
		reSendTextView = (TextView) findViewById(R.id.msg_code_input_activity_resent_tv);
		sendVedioTextView = (TextView) findViewById(R.id.msg_code_input_activity_voice_code_tv);
		cancelTextView = (TextView) findViewById(R.id.msg_code_input_activity_cancel_tv);
	}

	@Override
	public void setViewData() {
		// Without a phone number no code can be checked or resent, so the screen closes at once.
		if (userPhone == null) {
			//数据异常 结束
			L.e("数据异常");
			finish();
		} else {
			// The country code is stored without a plus sign, so it is added here. For example
			// "86" plus the number, as built by OpenRegisterPhoneBaseActivity, is shown as "+86…".
			phoneNumTextView.setText("+" + AbStrUtil.stringNotNull(userPhone));
			if (!AbStrUtil.isEmpty(btnString))
				nextButton.setText(btnString);
			backButton.setOnClickListener(this);
			nextButton.setOnClickListener(this);
			notReciveTextView.setOnClickListener(this);
			bottomBlankView.setOnClickListener(this);
			reSendTextView.setOnClickListener(this);
			sendVedioTextView.setOnClickListener(this);
			cancelTextView.setOnClickListener(this);
			bottomLayout.setVisibility(View.GONE);
			// The code is taken to have just been sent before this screen opens, so the countdown
			// starts right away.
			countDownSchedule();
		}
	}
	
	
	@Override
	protected void onDestroy() {
		// Cancelling the Timer also drops its scheduled task, so no more ticks are posted once the
		// activity is gone.
		if(timer!=null){
			timer.cancel();
            timer = null;
		}
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.msg_code_input_activity_next_btn){
			//验证验证码
			invalidateVerCode();
		} else if(v.getId() == R.id.msg_code_input_activity_title_back_btn){
			//返回
			finish();
		} else if(v.getId() == R.id.msg_code_input_activity_note_tv){
			//提示，收不到验证码
			bottomLayout.setVisibility(View.VISIBLE);
		} else if(v.getId() == R.id.msg_code_input_activity_resent_tv){
			//重新发送
			sendVerCode();
			// Hidden after the request is made; the countdown restarts only when the server
			// reports success.
			bottomLayout.setVisibility(View.GONE);
		} else if(v.getId() == R.id.msg_code_input_activity_voice_code_tv){
			//发送语音验证码
			sendVerCode(true);
			bottomLayout.setVisibility(View.GONE);
		} else if(v.getId() == R.id.msg_code_input_activity_cancel_tv){
			//取消
			bottomLayout.setVisibility(View.GONE);
		} else if(v.getId() == R.id.msg_code_input_activity_bottom_blank_v){
			bottomLayout.setVisibility(View.GONE);
		}
	}
	

	//处理定时器
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Runs on the UI thread, because CodeTimerTask runs on the Timer's own thread and must
			// not touch views.
			switch (msg.what) {
			case TIMER_START:
				// The hint cannot be clicked during the countdown, so the resend menu is opened
				// only after TIMER_STOP makes it clickable again.
				notReciveTextView.setFocusable(false);
				notReciveTextView.setClickable(false);
				Integer timeDown = (Integer) msg.obj;
				notReciveTextView.setText(String.format("接收短信验证码倒计时：%1$s秒",
						String.valueOf(timeDown)));
				break;
			case TIMER_STOP:
				// Reached from the last tick and also from a successful verification, so both
				// timer and task are checked for null before they are cancelled.
				if (timer != null) {
					timer.purge();
					timer.cancel();
					timer = null;
				}
				if (timerTask != null) {
					timerTask.cancel();
					timerTask = null;
				}
				notReciveTextView.setFocusable(true);
				notReciveTextView.setClickable(true);
				notReciveTextView.setText("收不到验证码？");
				break;
			default:
				break;
			}
		}
	};

	class CodeTimerTask extends TimerTask {

		public CodeTimerTask() {
			super();
		}

		@Override
		public void run() {
			Message message = Message.obtain();
			// Trace from 60: the first tick at delay 0 shows 59, and the sixtieth shows 0. The
			// sixty-first finds 0 and sends TIMER_STOP, about 60 seconds after the start.
			if (updateTime <= 0) {
				message.what = TIMER_STOP;
			} else {
				message.what = TIMER_START;
				message.obj = --updateTime;
			}
			handler.sendMessage(message);
		}
	}
	
	private void countDownSchedule() {
		updateTime = SCHEDULE_TIME;
		timer = new Timer();
		timerTask = new CodeTimerTask();
		// Runs the first tick at once and then one tick every 1000 ms.
		timer.schedule(timerTask, 0, 1000);
		
	}
	
	//校验验证码
	private void invalidateVerCode() {
		String code = msgCodeEditText.getText().toString();
		// An empty code gets only a toast and no request is sent.
		if(AbStrUtil.isEmpty(code)){
			showToast("请输入验证码");
		} else {
			HttpManager.post(this, FendatroBaseUrl.getFullUrl(FendatroBaseUrl.URL_USER_SENDVERIFYCODE), FendatroBaseParams.verifyVerCodeParams(userPhone, code),
					new FendatroHttpResponseHandler(this, true, "操作中") {
						@Override
						public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
							super.onSuccess(statusCode, headers, responseBody);
							ResultOnlyBean resultBean = (ResultOnlyBean) FendatroParse.getParseObjectBean(responseBody, ResultOnlyBean.class);
							if (resultBean == null) {
								showToast("验证异常，请重试");
							} else if(!resultBean.isSuccess()){
								// Server code "1001" means a wrong code and gets its own toast;
								// every other failure shows the server's own message.
								if ("1001".equals(resultBean.getCode())){
									showToast("验证码错误");
								} else {
									resultBean.showMessageWithCode();
								}
							} else {
								// Stops the countdown before finishing, so no later tick updates a
								// closed screen.
								handler.sendEmptyMessage(TIMER_STOP);
								Intent intent = new Intent();
								// The caller reads this token in onActivityResult;
								// OpenRegisterPhoneBaseActivity passes it on to doWechatRegister.
								intent.putExtra(INTENT_KEY_RESULT_TOKEN, resultBean.getResult());
								setResult(RESULT_OK, intent);
								finish();
							}
						}
			});
		}
		
	}
	
	private void sendVerCode() {
		sendVerCode(false);
	}
	
	//发送验证码 
	private void sendVerCode(final boolean isVoice) {
		HttpManager.post(this, FendatroBaseUrl.getFullUrl(FendatroBaseUrl.URL_USER_SENDPHONE), 
				FendatroBaseParams.getSendVerCodeParams(userPhone,needCheckPhone, isVoice),
				new FendatroHttpResponseHandler(this, true, "操作中") {
					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
						super.onSuccess(statusCode, headers, responseBody);
						ResultOnlyBean resultBean = (ResultOnlyBean) FendatroParse.getParseObjectBean(responseBody, ResultOnlyBean.class);
						if (resultBean == null) {
							showToast("数据异常，请重试");
						} else if(!resultBean.isSuccess()){
							resultBean.showMessageWithCode();
						} else {
							// A voice code does not restart the countdown; only a successful SMS
							// resend does.
							if (isVoice) {
								resultBean.showMessageWithCode("请注意接听验证码语音电话");
							} else {
								countDownSchedule();
								resultBean.showMessageWithCode("验证码已发送到您的手机");
							}
						}
					}
		});
	}

}
