/*
 * Base for chat tab fragments. Tab changes are forwarded to BaseChatActivity.switchTab, and
 * details passed to setServiceDetail reach resetViewData on the handler's thread. That handoff
 * waits on two static flags shared by every instance. The background thread posts only after
 * isViewAble becomes true, and this class never sets that flag itself.
 */
package com.fendatro.base.message;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.fendatro.base.FendatroBaseFragment;

/**
 * 会话界面
 */
public abstract class BaseChatFragment extends FendatroBaseFragment implements
		MessageTabView.OnCheckedChangeListener {

	protected boolean isFendatroService = false;

	public static final String KEY_SERVICE_BEAN = "key_service_bean";

	protected String oppUserId = null;

	protected static volatile boolean isStartUpdate = false; // 用于控制Fragment加载后更新服务器详情

	protected static volatile boolean isViewAble = false; // 用于控制Fragment加载后更新服务器详情

	public BaseChatFragment() {

	}

	public BaseChatFragment(String user_id, boolean isFendatroService) {
		this.isFendatroService = isFendatroService;
		this.oppUserId = user_id;
	}

	/**
	 * Assumes the host activity is a BaseChatActivity; the cast fails otherwise.
	 */
	@Override
	public void onCheckedChanged(int checkedId) {
		((BaseChatActivity) getActivity()).switchTab(checkedId);
	}

	public void setServiceDetail(final Bundle data) {
		// Only peers that are not service accounts get details. The thread loops until both flags
		// are true, then posts the Bundle to serviceHandler with what set to 1001.
		if (!isFendatroService) {
			isStartUpdate = true;
			new Thread(new Runnable() {

				@Override
				public void run() {
					while (!isStartUpdate || !isViewAble) {
					}
					Message message = new Message();
					message.what = 1001;
					message.setData(data);
					serviceHandler.sendMessage(message);
				}
			}).start();
		}
	}

	/**
	 * Built with the no-argument Handler constructor, so it binds to the looper of the thread that
	 * constructs the fragment.
	 */
	private Handler serviceHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 1001) {
				Bundle bundle = msg.getData();
				resetViewData(bundle);
			}
		}

	};

	/**
	 * 设置view data
	 * @param bundle
	 */
	protected abstract void resetViewData(Bundle bundle);

}
