/*
 * Keeps one TCP connection to a chat server for the logged-in user and turns its traffic into
 * broadcasts to a receiver class chosen by the subclass. Start intents handled in onStartCommand
 * store the user id and token and call reConnect, which runs close and then starts ConnThread.
 * ConnThread connects, spawns ReadThread and sends the login packet; ReadThread splits incoming
 * bytes into lines and posts login results to a Handler, which starts the heartbeat timer on
 * success. Read failures, server close and a missed heartbeat lead back to reConnect. The state
 * field, the static socket and the flags isLogout, isTokenError and isServiceDestroy are shared
 * across these threads and decide whether a reconnect is queued.
 */
package com.fendatro.base.message.service;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;

import com.dalnotra.util.AbAppUtil;
import com.dalnotra.util.AbStrUtil;
import com.dalnotra.util.L;
import com.dalnotra.util.TimeUtil;
import com.fendatro.base.FendatroBaseSharedPreference;
import com.fendatro.base.message.bean.ChatConfig;
import com.fendatro.base.message.client.FendatroBaseMessageReceiver;
import com.fendatro.base.message.underline.OffLineMessageUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketException;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class FendatroBaseMessageService extends Service {
	private String TAG = FendatroBaseMessageService.class.getSimpleName();
	/**
	 * What values posted to the Handler built in onCreate, each handled by one case of its
	 * handleMessage.
	 */
	private static final int MSG_LOGIN_SUCCEED = 4097;// 登入成功
	private static final int MSG_LOGIN_FAIL = 4098;// 登入失败
	private static final int MSG_RECONNECT = 4099;// 重连
	private static final int MSG_DISCONNECT = 4100;// 断开连接
	private static final int MSG_GET_NOTICE_LIST = 4096 * 2;// 获取通知列表

	/**
	 * Each state is a distinct bit value, but state only ever holds one of them and is compared
	 * with == and !=.
	 */
	private final int STATE_OPEN = 1;
	private final int STATE_CLOSE = 2;
	private final int STATE_CONNECT_START = 4;
	private final int STATE_CONNECT_SUCCESS = 8;
	private final int STATE_CONNECT_FAILED = 16;
	private final int STATE_CONNECT_WAIT = 32;
	private final int STATE_LOGIN_SUCCESS = 64;
	private final int STATE_LOGIN_FAILED = 128;

	/**
	 * Static, so the credentials outlive a service instance; ConnThread, login and the duplicate
	 * check in onStartCommand all read them.
	 */
	protected static String userLoginId = null;// 用户登录id
	protected static String userToken = null;// 用户访问token

	/**
	 * Address of the current connection, kept so onStartCommand can tell whether ChatConfig now
	 * names a different server.
	 */
	private static String SOCKET_IP = null;
	private static int SOCKET_PORT = 0;
	/**
	 * Written by ConnThread, the Handler and close on different threads; ReadThread and
	 * HeartPacketTask act only while it equals STATE_CONNECT_SUCCESS.
	 */
	private int state = STATE_CONNECT_START;
	private static Handler handler = null;
	private static Socket mSocket;
	private OutputStream outStream = null;
	private InputStream inStream = null;
	private Thread connThread = null;
	private Thread readThread = null;

	/**
	 * When any of these three flags is set, ReadThread queues no reconnect after a read ends.
	 */
	private boolean isLogout = false;
	private boolean isTokenError = false;
	private boolean isServiceDestroy = false;

	/**
	 * Both timers are created lazily and are cancelled and nulled in close, so the next start
	 * builds a new Timer.
	 */
	private Timer timerHeart = null;
	private Timer timerAppStatus = null;
	/** 应答包到达间隔 */
	private static final int heartPeriod = 1000 * 10;
	/** 重连间隔时间 */
	private static final int reConnectPeriod = 1000 * 10;
	/** 最近一次心跳到达时间 */
	private static long heartPacketTime = 0;

	private ActivityManager activityManager;
	private String packageName;

	/**
	 * Closes any previous socket and returns a fresh unconnected one with Nagle off and keep-alive
	 * off, since a closed Socket cannot connect again. If setting an option throws, the new socket
	 * is still returned.
	 */
	private static Socket getSocketInstance() {
		if (mSocket != null) {
			try {
				mSocket.close();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				mSocket = null;
			}
		}
		if (mSocket == null) {
			try {
				mSocket = new Socket();
				mSocket.setKeepAlive(false);
				mSocket.setTcpNoDelay(true);// 禁用Nagle算法，数据立即发送
			} catch (SocketException e) {
				e.printStackTrace();
			}
		}
		return mSocket;
	}

	public FendatroBaseMessageService() {
	}

	public void onCreate() {
		super.onCreate();
		L.i(TAG, "MessageService onCreate");

		ChatConfig.load();// 加载聊天服务器配置
		// 获得当前应用程序的包名
		activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		packageName = getApplication().getPackageName();
		isTokenError = false;
		isServiceDestroy = false;
		isLogout = false;
		// Bound to the looper of the thread running onCreate, so every case below runs there;
		// ConnThread, ReadThread and the timers only post to it.
		handler = new Handler(Looper.myLooper()) {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case MSG_LOGIN_SUCCEED:// 如果返回101 ，
					// Drops a reconnect queued by an earlier read failure, so it cannot tear down
					// the session that just logged in.
					if (hasMessages(MSG_RECONNECT)) {
						removeMessages(MSG_RECONNECT);// 在handler中移除msg为MSG_RECONNECT有效
					}
					startHeartPacketThread();// 开始心跳
					// Offline notices are fetched only after a successful login, using the same id
					// and token.
					sendEmptyMessage(MSG_GET_NOTICE_LIST);// 拉取离线时收到的通知
					break;
				case MSG_LOGIN_FAIL:// 如果返回102/103 ，
					// Setting isTokenError before close keeps ReadThread, whose read then fails on
					// the closed socket, from queuing a retry; only a new "login" intent clears
					// it.
					isTokenError = true;
					close();
					break;
				case MSG_RECONNECT:// 如果返回4099
					if (hasMessages(MSG_RECONNECT)) {
						removeMessages(MSG_RECONNECT);// 在handler中移除msg为MSG_RECONNECT有效
					}
					reConnect();
					break;
				case MSG_DISCONNECT:
					close();
					break;
				case MSG_GET_NOTICE_LIST:// 8192
					OffLineMessageUtil.checkNotice(FendatroBaseMessageService.this,
							userLoginId, userToken);
					break;
				default:
					break;
				}
			}
		};

	}

	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null) {
			// Type "login" connects; "discon" closes but keeps the credentials; "logout" and
			// "renewtoken_err" also clear them, the latter marking the token as bad. Any other or
			// missing type does nothing.
			String type = intent.getStringExtra("type");// distype
			L.i(TAG, "onStartCommand: " + type);
			if ("login".equals(type)) {// 当用户登录成功之后
				// 更改自己应用内的用户id，和token
				String lid = intent.getStringExtra("loginId");// 用户id
				String ltoken = intent.getStringExtra("token");// 验证用户token
				// 如果登录参数为空，或者重复上一次操作则不处理。(重要：外网环境转换情况:几个必选条件，切换了外网，需要重连)
				if (AbStrUtil.isEmpty(lid)
						|| AbStrUtil.isEmpty(ltoken)
						|| (!AbStrUtil.isEmpty(userLoginId)
								&& !AbStrUtil.isEmpty(userToken)
								&& lid.equals(userLoginId)
								&& ltoken.equals(userToken) && null != mSocket
								&& null != inStream
								&& SOCKET_IP.equals(ChatConfig.IP_SOCKET)
								&& SOCKET_PORT == ChatConfig.PORT_SOCKET && state == STATE_CONNECT_SUCCESS)) {
					// 如果重复操作
				} else {
					userLoginId = lid;
					userToken = ltoken;
					SOCKET_IP = ChatConfig.IP_SOCKET;
					SOCKET_PORT = ChatConfig.PORT_SOCKET;
					// Resetting the flags lets a later read failure queue a reconnect again.
					state = STATE_CONNECT_START;
					isTokenError = false;
					isLogout = false;
					reConnect();
				}
			} else if ("discon".equals(type)) {
				isLogout = true;
				close();// 手动的关闭服务器
			} else if ("logout".equals(type)) {
				isLogout = true;
				userLoginId = null;
				userToken = null;
				close();// 用户登出的手动关闭服务
			} else if ("renewtoken_err".equals(type)) {
				isLogout = true;
				isTokenError = true;
				userLoginId = null;
				userToken = null;
				close();
			}
		}

		return super.onStartCommand(intent, Service.START_STICKY, startId);
	}

	/**
	 * Sends the login request as one UTF-8 JSON object with code "100" and no trailing newline;
	 * the reply is read by ReadThread. Any failure, including a null outStream, is only printed.
	 */
	public void login() {
		try {
			JSONObject login_content = new JSONObject();
			login_content.put("code", "100");
			login_content.put("user_id", userLoginId);
			login_content.put("token", userToken);
			outStream.write(login_content.toString().getBytes("utf-8"));

			outStream.flush();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * close runs first so the old threads, socket and timers end before new ones start; close
	 * leaves STATE_CLOSE, so state must be set afterwards or ConnThread's loop would not run.
	 */
	private void reConnect() {
		L.d(TAG, "reConnect");
		close();// 阻止再次重连，生成连接
		state = STATE_OPEN;
		startAppStatusThread();// 启动应用程序检测线程
		connThread = new Thread(new ConnThread());
		connThread.start();
	}

	/**
	 * Retries until connected, closed, out of network or interrupted; on success it hands the
	 * streams to a new ReadThread and sends the login.
	 */
	private class ConnThread implements Runnable {
		@Override
		public void run() {
			// With no user id there is nothing to log in with, so the loop is skipped.
			if (AbStrUtil.isEmpty(userLoginId)) {
				state = STATE_CLOSE;
			} else {

				while (state != STATE_CLOSE) {
					// 如果存在登录成功，登录失败，准备重连消息，停止重连消息，则移除消息循环
					if (handler.hasMessages(MSG_LOGIN_SUCCEED)) {
						handler.removeMessages(MSG_LOGIN_SUCCEED);
					}
					if (handler.hasMessages(MSG_LOGIN_FAIL)) {
						handler.removeMessages(MSG_LOGIN_FAIL);
					}
					if (handler.hasMessages(MSG_RECONNECT)) {
						handler.removeMessages(MSG_RECONNECT);
					}
					if (handler.hasMessages(MSG_DISCONNECT)) {
						handler.removeMessages(MSG_DISCONNECT);
					}
					try {
						state = STATE_CONNECT_START;
						mSocket = getSocketInstance();
						// A refusal, or no answer within 15 seconds, lands in the catch as
						// STATE_CONNECT_FAILED.
						mSocket.connect(new InetSocketAddress(
								ChatConfig.IP_SOCKET, ChatConfig.PORT_SOCKET),
								1000 * 15);// 超时时间；毫秒

						state = STATE_CONNECT_SUCCESS;
					} catch (Exception e) {
						e.printStackTrace();
						state = STATE_CONNECT_FAILED;
					}
					if (state == STATE_CONNECT_SUCCESS) { // 建立连接成功
						try {
							outStream = mSocket.getOutputStream();
							inStream = mSocket.getInputStream();
						} catch (IOException e) {
							e.printStackTrace();
						}
						// 子线程数据读取
						readThread = new Thread(new ReadThread());
						readThread.start();

						login(); // 登录
						break;
					} else {
						state = STATE_CONNECT_WAIT;

						// With no network, close ends the attempts; reconnecting then needs
						// another "login" intent.
						if (!AbAppUtil.isNetworkAvailable(getApplicationContext())) {
							// App已经没有网络了，不需要重连，服务终止
							close();
							break;
						}
						try {
							// close interrupts this thread during the 15-second wait, which ends
							// the loop here.
							Thread.sleep(1000 * 15);// 等待后重连
						} catch (InterruptedException e) {
							L.d(TAG,
									"===》 socket 等待重连时，被中断   后续无操作");
							e.printStackTrace();
							break;
						}
					}
				}
			}
		}
	}

	/**
	 * 读取服务器返回的消息（按行分隔的心跳包或JSON报文）
	 */
	private class ReadThread implements Runnable {
		/**
		 * Runs once per connection: the loop continues only after a normal read and ends after end
		 * of stream or any exception, having queued a reconnect unless one of the three flags is
		 * set.
		 */
		@Override
		public void run() {
			String content = null;
			// Holds an incomplete last line until the next read completes it.
			String pending = "";
			// 开始接收信息 //接收数据用的长度
			while (state == STATE_CONNECT_SUCCESS && null != inStream) {
				try {
					/** 某种情况下服务器返回数据的内容可能不同 */
					L.v(TAG, "Rec wait :---------");
					byte[] buffer = new byte[8192];
					int count = 0;
					count = inStream.read(buffer);
					// /////////////取出所有信息////////////////
					if (count != -1) {// 服务器正常返回了消息
						content = pending + new String(buffer, 0, count);
						pending = "";
						String contents[] = content.split("\n");
						for (int i = 0; i < contents.length; i++) { // 遍历返回数据
							if ("".equals(contents[i])) { // 防止数据异常
								continue;
							}
							if ("1".equals(contents[i])) { // 返回1，证明服务器还活着
								refreshHeartPacketTime();
								L.i(TAG, "服务器还活着:" + heartPacketTime);
							} else {
								JSONObject json;
								try {
									json = new JSONObject(contents[i]);// 服务器返回数据报文
								} catch (JSONException je) {
									// For a read of "1\n{"code":10" the first piece refreshes the
									// heartbeat and the second fails to parse; since it is last
									// and the content has no trailing newline, it goes to pending,
									// and a next read of "1}\n" yields {"code":101}, a login
									// success. Any other parse failure is rethrown and ends the
									// reader.
									if (i == contents.length - 1 && !content.endsWith("\n")) {
										pending = contents[i];// 报文未接收完整，等待下一批数据
										continue;
									}
									throw je;
								}
								int code = json.getInt("code");// 服务器返回数据中编码
								// Codes strictly between 100 and 200 are login replies: 101 is
								// success and anything else, such as 102, 103 or 150, is failure.
								// All other codes, including 100 and below, are broadcast as the
								// raw line.
								if (code < MessageConstants.MESSAGE_CODE_CHAT_CONTENT
										&& code > 100) { // 当前返回的是登录验证消息
									if (code == MessageConstants.MESSAGE_CODE_LOGIN_SUCCESS) { // 如果返回的编码为成功编码
										handler.sendEmptyMessage(MSG_LOGIN_SUCCEED);// 发送登陆成功消息
									} else {
										handler.sendEmptyMessage(MSG_LOGIN_FAIL);// 发送登陆失败消息
									}
									sendEvent(MessageConstants.ACTION_LOGIN,
											code);// 自定义广播，广播告知登录结果
								} else { // 当前返回的是聊天消息
									// 自定义广播，广播告知聊天消息
									FendatroBaseMessageService.this.sendEvent(
											MessageConstants.ACTION_MESSAGE_RECEIVED,
											contents[i]);
								}
							}
						}
					}

					L.v(TAG, "Rec finish :---------");
					// //////////////////////////////////
					if (count == -1) { // 服务端主动关闭 此时客户端重连
						L.e("服务端关闭  后续操作:重新连接(wait 1000ms)");
						if (!isLogout && !isServiceDestroy && !isTokenError) { // 没有主动退出，没有销毁服务，没有验证失败
							handler.sendEmptyMessageDelayed(MSG_RECONNECT,
									reConnectPeriod);// 10000延时重连
						}
					} else { // 继续读取下一批数据
						continue;
					}
				} catch (SocketException s) {
					L.v(TAG,
							"Rec (Socket Close):Exception  客户端主动关闭   后续操作:重新连接(wait 15000ms)");
					if (!isLogout && !isServiceDestroy && !isTokenError) { // 没有主动退出，没有销毁服务，没有验证失败
						handler.sendEmptyMessageDelayed(MSG_RECONNECT,
								1000 * 15);
					}
				} catch (Exception e) {
					L.v(TAG, "Rec :Exception");
					if (!isLogout && !isServiceDestroy && !isTokenError) { // 没有主动退出，没有销毁服务，没有验证失败
						// 客户端重连
						handler.sendEmptyMessageDelayed(MSG_RECONNECT,
								1000 * 15);
					}
				}
				break;
			}
		}
	}

	/**
	 * 心跳包
	 * 
	 */
	class HeartPacketTask extends TimerTask {

		/**
		 * Every 10 seconds while connected, sends "1" and checks that the server's "1" arrived
		 * within the last 10.5 seconds. With the last reply at t=0, the check passes at t=10000
		 * but fails at t=20000, which calls reConnect from the timer thread.
		 */
		@Override
		public void run() {
			try {
				if (state == STATE_CONNECT_SUCCESS && outStream != null) {
					outStream.write(String.valueOf(1).getBytes());
					outStream.flush();
					long curTime = TimeUtil.getCurrentTimeMillis();
					L.i(TAG, "send '1' to server:" + curTime);
					if (curTime - heartPacketTime >= heartPeriod + 500) { // 超时则重连
						L.e(TAG, "心跳包: 服务器已经断开，重新登录");
						reConnect();
					}
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 刷新最近一次心跳时间
	 */
	private synchronized void refreshHeartPacketTime() {
		// Called from ReadThread on each server "1" and from the Handler's thread when the
		// heartbeat starts.
		heartPacketTime = TimeUtil.getCurrentTimeMillis();
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Binding is not supported; the service is driven only by start intents.
		return null;
	}

	public void onDestroy() {
		L.d(TAG, "MessageService onDestroy");
		// Queued reconnects are removed and isServiceDestroy is set before close, so the reader's
		// failure on the closed socket queues no new one. The subclass then receives the id and
		// token kept in FendatroBaseSharedPreference.
		if (null != handler && handler.hasMessages(MSG_RECONNECT)) {
			handler.removeMessages(MSG_RECONNECT);
		}
		isTokenError = false;
		isServiceDestroy = true;
		close();
		FendatroBaseSharedPreference sp = new FendatroBaseSharedPreference(this);
		restartService(sp.getUserId(), sp.getUserToken());
		super.onDestroy();
	}

	/**
	 * Called from onDestroy with the stored user id and token.
	 */
	protected abstract void restartService(String userId, String userToken);

	/**
	 * 启动一个计时器启动心跳包
	 */
	private void startHeartPacketThread() {
		if (timerHeart == null) {
			timerHeart = new Timer();
		}
		// The first beat runs 10 seconds after a login success; refreshing the time now gives the
		// server a full period to answer.
		timerHeart.schedule(new HeartPacketTask(), heartPeriod, heartPeriod);
		refreshHeartPacketTime(); // 刷新最近一次心跳时间
	}

	class CheckAppStatusTask extends TimerTask {

		@Override
		public void run() {
			// Broadcasts the foreground flag every second from each reConnect until close.
			if (isAppOnForeground()) {// App 在前台
				sendEvent(MessageConstants.ACTION_APP_STATUES, true);
			} else {
				sendEvent(MessageConstants.ACTION_APP_STATUES, false);
			}
		}
	}

	private void startAppStatusThread() {
		if (timerAppStatus == null) {
			timerAppStatus = new Timer();
		}
		timerAppStatus.schedule(new CheckAppStatusTask(), 1000, 1000);
	}

	private void stopHeartPacketThread() {
		if (timerHeart != null) {
			timerHeart.cancel();
			timerHeart = null;
		}
	}

	private void stopAppStatusThread() {
		if (timerAppStatus != null) {
			timerAppStatus.cancel();
			timerAppStatus = null;
		}
	}

	/**
	 * True only when a running process named exactly like the package has foreground importance; a
	 * null process list gives false.
	 */
	private boolean isAppOnForeground() {
		boolean flag = false; // 返回自身是否在最前端显示
		List<RunningAppProcessInfo> appProcesses = activityManager
				.getRunningAppProcesses();
		if (appProcesses == null)
			return flag;
		for (RunningAppProcessInfo appProcess : appProcesses) {
			if (appProcess.processName.equals(packageName)) {
				if (appProcess.importance == RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
					return true;
				}
			}
		}
		return flag;
	}

	/**
	 * 关闭socket连接，停止读写线程和计时器。
	 */
	public synchronized void close() {
		// Returns at once if already closed. Each resource is released in its own try so one
		// failure does not leave the rest open, and STATE_CLOSE is set only at the end, which
		// stops ConnThread's loop.
		try {
			if (state == STATE_CLOSE) {
				return;
			}
			try {
				// The interrupt ends ConnThread's 15-second wait; closing the socket below makes a
				// read blocked in ReadThread fail.
				if (connThread != null && connThread.isAlive()) {
					connThread.interrupt();
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				connThread = null;
			}
			try {
				if (readThread != null && readThread.isAlive()) {
					readThread.interrupt();
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				readThread = null;
			}
			try {
				if (mSocket != null) {
					mSocket.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				mSocket = null;
			}
			try {
				if (outStream != null) {
					outStream.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				outStream = null;
			}
			try {
				if (inStream != null) {
					inStream.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				inStream = null;
			}
			stopHeartPacketThread();
			stopAppStatusThread();
			state = STATE_CLOSE;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Every broadcast is an explicit intent to this class, so events reach the subclass's own
	 * receiver.
	 */
	protected abstract Class<? extends FendatroBaseMessageReceiver> requestReceiverClass();

	/**
	 * The three overloads differ only in the extra: an error code for login results, a boolean for
	 * app status, the raw line for messages.
	 */
	private void sendEvent(String action, int err_code) {
		Intent intent = new Intent(this, requestReceiverClass());
		intent.setAction(action);
		intent.putExtra(MessageConstants.KEY_MESSAGE_ERR_CODE, err_code);
		sendBroadcast(intent);
	}

	private void sendEvent(String action, boolean statue) {
		Intent intent = new Intent(this, requestReceiverClass());
		intent.setAction(action);
		intent.putExtra(MessageConstants.KEY_MESSAGE_APP_STATUS, statue);
		sendBroadcast(intent);
	}

	private void sendEvent(String action, String content) {
		Intent intent = new Intent(this, requestReceiverClass());
		intent.setAction(action);
		intent.putExtra(MessageConstants.KEY_MESSAGE_CONTENT, content);
		sendBroadcast(intent);
	}

}
