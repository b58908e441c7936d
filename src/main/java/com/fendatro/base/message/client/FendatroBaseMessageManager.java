/*
 * Drives a message service by sending it typed start requests: a subclass supplies the service
 * class, and each public action builds an Intent addressed to that class whose "type" extra
 * selects login, disconnect, logout or token-renewal-error handling. init must run first, either
 * directly or through the Context overload of startWork. It keeps the context only weakly in a
 * static field, so once that context is collected each action logs an error and does nothing. The
 * parameterless reCon reads the saved user id and token from shared preferences and reuses the
 * login path.
 */
package com.fendatro.base.message.client;

import android.content.Context;
import android.content.Intent;

import com.dalnotra.util.AbStrUtil;
import com.dalnotra.util.L;
import com.loopj.android.http.AsyncHttpClient;
import com.fendatro.base.FendatroBaseApp;
import com.fendatro.base.FendatroBaseSharedPreference;
import com.fendatro.base.message.service.FendatroBaseMessageService;

import java.lang.ref.WeakReference;

/**
 * 记录消息管理
 */
public abstract class FendatroBaseMessageManager {
	
	/**发送消息*/
	public static final String URL_SEND_MSG="/chat/sendMessage";
	/**消息已读*/
	public static final String URL_REMARK_MSG="/chat/readMessage";

	/**
	 * Extra key under which every service Intent carries its action; the values below are the
	 * actions the service can be asked for.
	 */
	public static final String TYPE_MESSAGE = "type";
	public static final String TYPE_MESSAGE_LOGIN = "login";
	public static final String TYPE_MESSAGE_DISCONNECT = "discon";
	public static final String TYPE_MESSAGE_LOGOUT = "logout";
	public static final String TYPE_MESSAGE_RENEWTOKEN_ERR = "renewtoken_err"; // token过期
	
	public static FendatroBaseMessageManager unique=null;
	/**
	 * Static, so a context set through one instance is seen by all of them; weak, so holding it
	 * does not keep the context alive.
	 */
	private static WeakReference<Context> weakApp=null;

	protected abstract Class<? extends FendatroBaseMessageService> reqMessageServiceClass();

	protected abstract Class<? extends FendatroBaseMessageReceiver> reqMessageReceiverClass();

	private AsyncHttpClient client=new AsyncHttpClient();

	/**
	 * Assumes the caller has already checked that weakApp and its context are non-null, as every
	 * public action does.
	 */
	private final synchronized Intent getMsgServiceIntentWithType(String type) {
		Intent msgService = new Intent(weakApp.get(), reqMessageServiceClass());
		msgService.putExtra(TYPE_MESSAGE, type);
		return msgService;
	}

	public final synchronized void init(Context c) {
		weakApp = new WeakReference<Context>(c);
	}

	public final synchronized void startWork(Context c, String loginId, String token) {
		init(c);
		startWork(loginId, token);
	}

	/**
	 * Login request: besides the type, the service gets loginId and token extras, passed on
	 * without any null or empty check.
	 */
	public final synchronized void startWork(String loginId, String token) {
		if(weakApp==null || weakApp.get()==null) {
			L.e("you has not init() before you use this method");
			return;
		}
		Intent msgService = getMsgServiceIntentWithType(TYPE_MESSAGE_LOGIN);
		msgService.putExtra("loginId", loginId);
		msgService.putExtra("token", token);
		weakApp.get().startService(msgService);
	}

	public final synchronized void disCon() {
		if(weakApp==null || weakApp.get()==null) {
			L.e("you has not init() before you use this method");
			return;
		}
		Intent msgService = getMsgServiceIntentWithType(TYPE_MESSAGE_DISCONNECT);
		weakApp.get().startService(msgService);
	}

	public final synchronized void reCon() {
		if (weakApp == null || weakApp.get() == null) {
			L.e("you has not init() before you use this method");
			return;
		}

		// Credentials come from the shared preferences of FendatroBaseApp, not from the stored
		// context. If either the id or the token is empty, nothing is sent and nothing is logged.
		FendatroBaseSharedPreference mFendatroBaseSharedPreference = new FendatroBaseSharedPreference(FendatroBaseApp.getInstance());
		String loginId = mFendatroBaseSharedPreference.getUserId();
		String token = mFendatroBaseSharedPreference.getUserToken();
		if (!AbStrUtil.isEmpty(loginId) && !AbStrUtil.isEmpty(token)) {
			reCon(loginId, token);
		}
	}

	/**
	 * After its own context check this does exactly what startWork does, which repeats the same
	 * check.
	 */
	public final synchronized void reCon(String loginId, String token) {
		if (weakApp == null || weakApp.get() == null) {
			L.e("you has not init() before you use this method");
			return;
		}
		startWork(loginId, token);
	}

	/**
	 * Sends only the type extra; any credentials are left to the service.
	 */
	public final synchronized void reNewTokenErr() {
		if (weakApp == null || weakApp.get() == null) {
			L.e("you has not init() before you use this method");
			return;
		}

		Intent msgService = getMsgServiceIntentWithType(TYPE_MESSAGE_RENEWTOKEN_ERR);
		weakApp.get().startService(msgService);
	}



	public final synchronized void logout() {
		if(weakApp==null || weakApp.get()==null) {
			L.e("you has not init() before you use this method");
			return;
		}
		Intent msgService = getMsgServiceIntentWithType(TYPE_MESSAGE_LOGOUT);
		weakApp.get().startService(msgService);
	}

}
