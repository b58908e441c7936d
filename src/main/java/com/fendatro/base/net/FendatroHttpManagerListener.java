/*
 * Callbacks a request manager makes for each request, with the tag telling apart requests that
 * share one listener.
 */
package com.fendatro.base.net;

/**
 * 网络请求管理类（如LikeHttpManager）的回调，tag区分同一监听的不同请求
 */
public interface FendatroHttpManagerListener {
	void onSuccess(int tag, Object result);

	void onFailure(int tag);

	void onFinish(int tag);
}
