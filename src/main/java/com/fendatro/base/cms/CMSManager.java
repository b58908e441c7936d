/*
 * Fetches a CMS channel's content through HttpCacheUtil and reports it to an OnLoadCMSListener. It
 * also flattens a content item's field list into a map. getContentData posts the channel ID as
 * cn_id, parses the reply into a ContentColumnBean and passes its result list on.
 */
package com.fendatro.base.cms;

import android.content.Context;

import com.dalnotra.bean.NetErrorBean;
import com.dalnotra.listner.OnLoadDataListner;
import com.dalnotra.util.HttpCacheUtil;
import com.loopj.android.http.RequestParams;
import com.fendatro.base.bean.ContentColumnBean;
import com.fendatro.base.bean.ContentDetailBean;
import com.fendatro.base.bean.ContentDetailItemBean;
import com.fendatro.base.contants.FendatroBaseUrl;
import com.fendatro.base.net.FendatroParse;

import java.util.HashMap;
import java.util.Map;

/**
 * CMS栏目内容（/content/getChannelContent）
 */
public class CMSManager {

	/**
	 * 获取栏目内容，两个布尔值为 HttpCacheUtil 的缓存参数
	 */
	public static void getContentData(Context context, String channelId, boolean isCache, boolean isCacheFirst,
			final OnLoadCMSListener listener) {
		RequestParams params = new RequestParams();
		params.put("cn_id", channelId);
		new HttpCacheUtil(context).post(FendatroBaseUrl.getFullUrl(FendatroBaseUrl.URL_CONTENT_GET_CHANNEL), params, isCache,
				isCacheFirst, new OnLoadDataListner() {
					@Override
					public void onSuccess(int statusCode, byte[] resp) {
						super.onSuccess(statusCode, resp);
						ContentColumnBean bean = FendatroParse.getParseObjectBean(resp, ContentColumnBean.class);
						// The listener's onSuccess runs only for a parsed, successful reply with a
						// non-null result; otherwise it gets just onFinish. listener must be
						// non-null, since both callbacks call it without a check.
						if (bean != null && bean.isSuccess() && bean.getResult() != null) {
							listener.onSuccess(bean.getResult());
						}
					}

					@Override
					public void onFinish(NetErrorBean errBean) {
						super.onFinish(errBean);
						listener.onFinish(errBean);
					}
				});
	}

	/**
	 * 内容的字段列表转为 field → value
	 */
	public static Map<String, String> splitContentDetailItem(ContentDetailBean contentDetailBean) {
		Map<String, String> map = new HashMap<String, String>();
		if (contentDetailBean != null && contentDetailBean.getFile_content() != null) {
			for (ContentDetailItemBean item : contentDetailBean.getFile_content()) {
				// Later items with the same field name overwrite earlier ones, so two "title"
				// entries leave the second value. A null bean or a null field list gives an empty
				// map.
				map.put(item.getField(), item.getValue());
			}
		}
		return map;
	}
}
