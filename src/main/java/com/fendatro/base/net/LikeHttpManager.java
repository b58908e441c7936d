/*
 * Sends like requests for a guide through HttpManager's network-checked post and relays each
 * outcome to a FendatroHttpManagerListener. Each handler parses the body into a bean and calls
 * listener.onSuccess only when the bean exists and counts as success; otherwise it calls
 * onFailure, and the handler's finish callback then calls onFinish. The tag is passed unchanged to
 * every listener call, so one listener can tell requests apart. Overloads set the tag, and the
 * list offset, to 0.
 */
package com.fendatro.base.net;

import android.content.Context;

import com.loopj.android.http.RequestParams;
import com.fendatro.base.FendatroBaseApp;
import com.fendatro.base.bean.LikeListBean;
import com.fendatro.base.bean.ResultOnlyBean;
import com.fendatro.base.contants.FendatroBaseUrl;

import org.apache.http.Header;

public class LikeHttpManager {
	
	/**
	 * No instances are created; every method is static.
	 */
	private LikeHttpManager() {
		
	}
	
	public static void doLike(final Context context, String guideId, final FendatroHttpManagerListener listener, boolean isShowDialog) {
		doLike(context,guideId, listener, isShowDialog, 0);
	}
	
	/**
	 * listener must not be null, since every callback calls it without a check. When the device is
	 * offline, HttpManager fires onFailure and onFinish before this method returns.
	 */
	public static void doLike(final Context context, String guideId, final FendatroHttpManagerListener listener, boolean isShowDialog, final int tag) {
		RequestParams params = new RequestParams();
		// The like is sent with the app's user id and token; the list request sends no
		// credentials.
		params.put("user_id", FendatroBaseApp.getUserLoginId());
		params.put("token", FendatroBaseApp.getUserToken());
		params.put("guide_id", guideId);
		HttpManager.post(context, FendatroBaseUrl.getFullUrl(FendatroBaseUrl.URL_GREAT_ADD_GREAT), params, new FendatroHttpResponseHandler(context, isShowDialog, "") {
        	 
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) { 
                super.onSuccess(statusCode, headers, responseBody);
                // The base handler's onSuccess runs first; a null parse result counts as failure
                // and shows a toast.
                ResultOnlyBean baseBean = (ResultOnlyBean) FendatroParse.getParseObjectBean(responseBody, ResultOnlyBean.class);
	            if (baseBean == null) {
	            	FendatroBaseApp.showToast("操作失败，请重试");	
	            	listener.onFailure(tag);
	            	return;
		     	}
				// Code "1101" is also accepted as success, so the listener gets onSuccess with
				// that bean.
				if (baseBean.isSuccess() || "1101".equals(baseBean.getCode())) {
					listener.onSuccess(tag, baseBean);
				} else {
					// On a business failure the bean shows its own message before the listener
					// gets onFailure.
					baseBean.showMessageWithCode();
					listener.onFailure(tag);
				}
	        }

	        @Override
	        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
	            super.onFailure(statusCode, headers, responseBody, error);
	            listener.onFailure(tag);
	        }
	        
	        @Override
	        public void onFinish() {
            	super.onFinish();
            	// onFinish runs after both the success and the failure callbacks, so the listener
            	// can do one-time cleanup there.
            	listener.onFinish(tag);
            }
	    });
		
	}
	
	/**
	 * This overload starts the list at the first item and uses tag 0.
	 */
	public static void getLikeList(Context context,String guideId, int limit, FendatroHttpManagerListener listener, boolean isShowDialog) {
		getLikeList(context,guideId,0,limit,listener,isShowDialog,0);
	}
	
	public static void getLikeList(Context context,String guideId, int limit, FendatroHttpManagerListener listener, boolean isShowDialog, int tag) {
		getLikeList(context,guideId,0,limit,listener,isShowDialog,tag);
	}
	
	public static void getLikeList(Context context,String guideId, int offset, int limit, final FendatroHttpManagerListener listener, boolean isShowDialog) {
		getLikeList(context,guideId,offset,limit,listener,isShowDialog,0);
	}
	
	/**
	 * offset and limit select a page of the list. The body is parsed as a list bean, and unlike
	 * doLike only isSuccess() counts as success.
	 */
	public static void getLikeList(Context context,String guideId, int offset, int limit, final FendatroHttpManagerListener listener, boolean isShowDialog, final int tag) {
		RequestParams params = new RequestParams();
		params.put("guide_id", guideId);
		params.put("offset", offset);
		params.put("limit", limit);
		HttpManager.post(context, FendatroBaseUrl.getFullUrl(FendatroBaseUrl.URL_GREAT_GET_LIST), params, new FendatroHttpResponseHandler(context, isShowDialog, "") {
        	 
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) { 
                super.onSuccess(statusCode, headers, responseBody);
                LikeListBean baseBean = (LikeListBean) FendatroParse.getParseObjectListBean(responseBody, LikeListBean.class);
	            if (baseBean == null) {
	            	FendatroBaseApp.showToast("数据异常，请重试");	
	            	listener.onFailure(tag);
	            	return;
		     	}
				if (baseBean.isSuccess()) {
					listener.onSuccess(tag, baseBean);
				} else {
					baseBean.showMessageWithCode();
					listener.onFailure(tag);
				}
				
	        }

	        @Override
	        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
	            super.onFailure(statusCode, headers, responseBody, error);
	            listener.onFailure(tag);
	        }
	        
	        @Override
	        public void onFinish() {
            	// The listener hears onFinish only after the base handler has finished its own
            	// work.
            	super.onFinish();
            	listener.onFinish(tag);
            }
	    });
		
	}
}
