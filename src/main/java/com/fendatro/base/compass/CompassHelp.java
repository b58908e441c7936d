/*
 * Loads guide content from the server in two ways. initCompass fetches a whole channel and caches
 * each entry in the static compassMap, keyed by its ct_id. getCompassById fetches a single entry
 * and hands it to an IWxCallback instead of caching it. getCompassItemById reads only the cache,
 * so it returns null until an initCompass request has succeeded and filled the map.
 */
package com.fendatro.base.compass;

import android.content.Context;

import com.alibaba.mobileim.channel.event.IWxCallback;
import com.dalnotra.bean.NetErrorBean;
import com.dalnotra.listner.OnLoadDataListner;
import com.dalnotra.util.AbStrUtil;
import com.dalnotra.util.HttpCacheUtil;
import com.loopj.android.http.RequestParams;
import com.fendatro.base.bean.ContentColumnBean;
import com.fendatro.base.bean.ContentDetailBean;
import com.fendatro.base.contants.FendatroBaseUrl;
import com.fendatro.base.net.FendatroParse;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CompassHelp {

	/**
	 * 使用丸子指南内容ID
	 */
	public static final String COMPASS_WHAT_FENDATRO_CONTENT_ID = "55e4273a07386";
	public static final String COMPASS_WHO_APPLY_FENDATRO_CONTENT_ID = "55e4272f44735";
	public static final String COMPASS_WHO_FORMULATE_CONTENT_ID = "55e427222b335";
	public static final String COMPASS_BOOKING_PROCESS_CONTENT_ID = "55e4271020541";

	/**
	 * Shared by every caller and filled only by initCompass. It stays null until initCompass is
	 * first called, and a later entry with the same ct_id replaces the earlier one.
	 */
	public static Map<String, ContentDetailBean> compassMap = null;

	/**
	 * 初始化指南
	 * 
	 * @param context
	 */
	public static void initCompass(Context context) {
		// The map is created once and kept across calls, so a repeated call adds to or overwrites
		// entries rather than clearing them.
		if (compassMap == null) {
			compassMap = new HashMap<>();
		}

		RequestParams params = new RequestParams();
		params.put("cn_id", "55e424f000419");
		HttpCacheUtil httpCacheUtil = new HttpCacheUtil(context);
		httpCacheUtil.post(FendatroBaseUrl.getFullUrl(FendatroBaseUrl.URL_CONTENT_GET_CHANNEL), params, true, true,
				new OnLoadDataListner() {
					@Override
					public void onSuccess(int statusCode, byte[] resp) {
						super.onSuccess(statusCode, resp);
						ContentColumnBean localBaseBean = (ContentColumnBean) FendatroParse.getParseObjectBean(resp,
								ContentColumnBean.class);
						// A null parse result or a non-success bean leaves the cache as it was,
						// and no error is reported anywhere.
						if (localBaseBean != null && localBaseBean.isSuccess()) {
							List<ContentDetailBean> temp = localBaseBean.getResult();
							for (ContentDetailBean item : temp) {
								compassMap.put(item.getCt_id(), item);
							}
						}
					}
				});

	}

	public static ContentDetailBean getCompassItemById(String ct_id) {
		// Returns null for an empty id, before initCompass has created the map, and for an id that
		// no successful channel load has stored yet.
		return AbStrUtil.isEmpty(ct_id) || compassMap == null ? null : compassMap.get(ct_id);
	}

	/**
	 * 根据指南ID获取指南
	 * @param context
	 * @param ct_id
	 * @param listener
	 */
	public static void getCompassById(Context context, String ct_id, final IWxCallback listener) {
		RequestParams params = new RequestParams();
		params.put("ct_id", ct_id);
		HttpCacheUtil httpCacheUtil = new HttpCacheUtil(context);
		httpCacheUtil.post(FendatroBaseUrl.getFullUrl(FendatroBaseUrl.URL_CONTENT_GET_DETAIL), params, true, true,
				new OnLoadDataListner() {
					@Override
					public void onSuccess(int statusCode, byte[] resp) {
						super.onSuccess(statusCode, resp);
						ContentDetailBean localBaseBean = (ContentDetailBean) FendatroParse.getParseObjectBean(resp,
								ContentDetailBean.class);
						// A parse failure and a non-success response both reach the listener as
						// onError with code 0 and an empty message. A transport failure, handled
						// below, passes the exception's message instead.
						if (localBaseBean != null && localBaseBean.isSuccess()) {
							if (listener != null) {
								listener.onSuccess(localBaseBean);
							}
						} else if (listener != null) {
							listener.onError(0, "");
						}
					}

					@Override
					public void onFailure(Throwable error) {
						super.onFailure(error);
						if (listener != null) {
							listener.onError(0, error.getMessage());
						}
					}

					@Override
					public void onFinish(NetErrorBean errBean) {
						super.onFinish(errBean);
					}

				});
	}
}
