// Stand-in for the Alibaba OpenIM core: one account's login, conversations and contacts, kept in this process.
package com.alibaba.mobileim;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.contact.YWContactManager;
import com.alibaba.mobileim.conversation.ConversationService;
import com.alibaba.mobileim.conversation.IYWConversationService;
import com.alibaba.mobileim.conversation.YWFileManager;
import com.alibaba.mobileim.login.IYWConnectionListener;
import com.alibaba.mobileim.login.YWLoginCode;
import com.alibaba.mobileim.login.YWLoginState;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Checks each login against a password map shared by all cores in the process, registering the
 * password on a user id's first login, and moves messages only between cores of this process,
 * whereas the OpenIM SDK checks accounts and carries messages through Alibaba's servers.
 */
public class YWIMCore {

	/** 账号与密码：账号第一次登录时登记 */
	private static final Map<String, String> passwords = new HashMap<String, String>();

	private final String appKey;
	private String userId;
	private YWLoginState loginState = YWLoginState.idle;
	private final ConversationService conversationService = new ConversationService(this);
	private final YWContactManager contactManager;
	private final YWFileManager fileManager = new YWFileManager();
	private final List<IYWConnectionListener> connectionListeners = new ArrayList<IYWConnectionListener>();

	YWIMCore(String appKey) {
		this.appKey = appKey;
		this.contactManager = new YWContactManager(appKey);
	}

	/** Every answer of the IM arrives on the main thread. */
	public static void runOnMain(Runnable runnable) {
		new Handler(Looper.getMainLooper()).post(runnable);
	}

	private final IYWLoginService loginService = new IYWLoginService() {
		@Override
		public void login(final YWLoginParam param, final IWxCallback callback) {
			loginState = YWLoginState.logining;
			runOnMain(() -> {
				String id = param.userId;
				String known = passwords.get(id);
				if (id == null || id.isEmpty() || param.password == null || (known != null && !known.equals(param.password))) {
					loginState = YWLoginState.fail;
					if (callback != null) callback.onError(YWLoginCode.PASSWORD_ERROR, YWLoginCode.getErrorDescription(YWLoginCode.PASSWORD_ERROR));
					return;
				}
				passwords.put(id, param.password);
				conversationService.goOffline();
				userId = id;
				loginState = YWLoginState.success;
				conversationService.goOnline();
				if (callback != null) callback.onSuccess();
			});
		}

		@Override
		public void logout(final IWxCallback callback) {
			runOnMain(() -> {
				conversationService.goOffline();
				userId = null;
				loginState = YWLoginState.idle;
				if (callback != null) callback.onSuccess();
			});
		}
	};

	public IYWLoginService getLoginService() {
		return loginService;
	}

	public IYWConversationService getConversationService() {
		return conversationService;
	}

	public YWContactManager getContactManager() {
		return contactManager;
	}

	public YWFileManager getFileManager() {
		return fileManager;
	}

	public YWLoginState getLoginState() {
		return loginState;
	}

	public String getLoginUserId() {
		return userId;
	}

	public String getAppKey() {
		return appKey;
	}

	public void addConnectionListener(IYWConnectionListener listener) {
		connectionListeners.add(listener);
	}

	public void removeConnectionListener(IYWConnectionListener listener) {
		connectionListeners.remove(listener);
	}
}
