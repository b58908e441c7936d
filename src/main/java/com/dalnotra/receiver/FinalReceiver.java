/*
 * Base receiver that turns connectivity-change broadcasts into a netChange call, passing whether a
 * connected active network exists. It ignores other broadcast actions.
 */
package com.dalnotra.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.dalnotra.util.AbAppUtil;

/**
 * 广播接收基类：网络变化时回调netChange
 */
public abstract class FinalReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
			// The network state is read fresh from ConnectivityManager rather than from the
			// intent's extras.
			netChange(context, AbAppUtil.isNetworkAvailable(context));
		}
	}

	/**
	 * 网络变化
	 * @param isConnected 是否有可用网络
	 */
	protected abstract void netChange(Context context, boolean isConnected);
}
