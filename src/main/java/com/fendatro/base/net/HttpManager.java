/*
 * Static wrappers around the app's shared AsyncHttpClient that log each URL, and for posts the
 * parameters, before sending. An empty URL is rejected with a log line and returns null without
 * touching the handler, and a null handler also means nothing is sent. The Context overloads also
 * check connectivity. When offline they drive the handler through onStart, onFailure with an
 * IOException and onFinish synchronously, and otherwise they register the request with the context
 * so cancelRequests can abort it.
 */
package com.fendatro.base.net;

import android.content.Context;

import com.dalnotra.util.AbAppUtil;
import com.dalnotra.util.AbStrUtil;
import com.dalnotra.util.L;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;
import com.fendatro.base.FendatroBaseApp;

import java.io.IOException;

public class HttpManager {
	
	/**
	 * Fetched once at class load, so every call here shares the app-wide client and its settings.
	 */
	private static AsyncHttpClient client = FendatroBaseApp.getAsyncHttpClient();
	
	public static void cancelRequests(Context context) {
		// Passing true lets requests that are already running be interrupted, not only queued
		// ones.
		client.cancelRequests(context, true);
	}
	
	public static RequestHandle post(String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
		if (AbStrUtil.isEmpty(url)) {
			L.e("Can not send request with empty url");
			return null;
		}
		
		L.i("FendatroUrl(post):"+url);
		L.i("FendatroParams:"+ params.toString());
		
		if (responseHandler != null) {
			return client.post(url, params, responseHandler);
		}
		return null;
	}
	
	public static RequestHandle post(Context context, String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
		if (AbStrUtil.isEmpty(url)) {
			L.e("Can not send request with empty url");
			return null;
		}
		if (!AbAppUtil.isNetworkAvailable(context)) {
			if (responseHandler != null) {
				responseHandler.onStart();
				responseHandler.onFailure(0,null, null, new IOException());
				responseHandler.onFinish();
			}
			return null;
		}
		
		L.i("FendatroUrl(post):"+url);
		L.i("FendatroParams:"+params.toString());
		
		if (responseHandler != null) {
			return client.post(context, url, params, responseHandler);
		}
		return null;
	}

	public static RequestHandle get(String url, AsyncHttpResponseHandler responseHandler) {
		if (AbStrUtil.isEmpty(url)) {
			L.e("Can not send request with empty url");
			return null;
		}
		L.i("FendatroUrl(get):"+url);
		if (responseHandler != null) {
			return client.get(url, responseHandler);
		}

		return null;
	}
	
	
	public static RequestHandle get(Context context, String url, AsyncHttpResponseHandler responseHandler) {
		if (AbStrUtil.isEmpty(url)) {
			L.e("Can not send request with empty url");
			return null;
		}
		
		if (!AbAppUtil.isNetworkAvailable(context)) {
			if (responseHandler != null) {
				responseHandler.onStart();
				responseHandler.onFailure(0,null, null, new IOException());
				responseHandler.onFinish();
			}
			return null;
		}
		
		L.i("FendatroUrl(get):"+url);

		if (responseHandler != null) {
			return client.get(context,url, responseHandler);
		}
		
		return null;
	}
	
	/**
	 * urlParam is appended with no separator, so it must carry its own '?' or '&'.
	 */
	public static RequestHandle get(String url, String urlParam, AsyncHttpResponseHandler responseHandler) {
		return get(url + AbStrUtil.stringNotNull(urlParam), responseHandler);
	}

    /**
     * Same joining rule, but goes through the network-checked overload.
     */
    public static RequestHandle get(Context context,String url, String urlParam, AsyncHttpResponseHandler responseHandler) {
        return get(context,url + AbStrUtil.stringNotNull(urlParam), responseHandler);
    }
}
