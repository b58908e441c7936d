/*
 * Keeps a process-wide cache of cost-explanation content entries keyed by content id.
 * getExplainHttpContent posts a channel request and, when the parsed response is successful,
 * stores it on the application object. initExplainMap must then be called to copy that result into
 * explainMap, because every getter reads only the map. The string getters return null for an empty
 * id, "" for an unknown id or missing field, and otherwise the value of the first matching field.
 */
package com.fendatro.base.common;

import android.content.Context;

import com.dalnotra.util.AbStrUtil;
import com.loopj.android.http.RequestParams;
import com.fendatro.base.FendatroBaseApp;
import com.fendatro.base.bean.ContentColumnBean;
import com.fendatro.base.bean.ContentDetailBean;
import com.fendatro.base.bean.ContentDetailItemBean;
import com.fendatro.base.contants.FendatroBaseUrl;
import com.fendatro.base.net.HttpManager;
import com.fendatro.base.net.FendatroHttpResponseHandler;
import com.fendatro.base.net.FendatroParse;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.http.Header;

public class CostExplainManager {

	/** 费用说明内容ID */
	public final static String CAR_PLANE_CONTENT_ID="55934360647dd";
	public final static String WALK_PLANE_CONTENT_ID="55934356741fc";
	public final static String TIME_CONTENT_ID="5592594982111";
	public final static String CAR_CONTENT_ID="5593434951bcb";
	public final static String WALK_CONTENT_ID="5593433aab672";
	public final static String FOOD_CONTENT_ID="559259364c386";
	public final static String CHILDREN_CONTENT_ID="5593438fec1a3";
	public final static String OIL_CONTENT_ID="559259256c6b8";
	public final static String PARK_CONTENT_ID="55925973c2442";
	public final static String TICKET_CONTENT_ID="55bb10467e390";
	public final static String HOTEL_CONTENT_ID="5592595e24528";
	public final static String LONG_WAY_CONTENT_ID="55a380cf0641e";
	
	/**
	 * Static and shared by all callers; only initExplainMap fills it. Entries with a repeated
	 * ct_id overwrite earlier ones.
	 */
	public static Map<String,ContentDetailBean> explainMap=new HashMap<String, ContentDetailBean>();
	
	protected static final String SHORT_CONTENT_FIELD_KEY="short_content";//短内容字段的KEY
	protected static final String DESCRIPTION_FIELD_KEY="description";//描述字段的KEY
	
	
	/**
	 * True once initExplainMap has stored at least one entry.
	 */
	public static boolean isHasData(){
		return explainMap!=null&&explainMap.isEmpty()==false;
	}
	
	public static void initExplainMap(){
		// Clearing first makes a rebuild drop ids that are missing from the new result. If the app
		// holds no bean, the map stays empty.
		explainMap.clear();
		ContentColumnBean costExplainBean=FendatroBaseApp.getContentCostExplainBean();
		if(costExplainBean!=null){
			for(ContentDetailBean item:costExplainBean.getResult()){
				explainMap.put(item.getCt_id(), item);
			}
		}
	}
	
	/**
	 * Scans the entry's file_content for the field "short_content". For example a field list of
	 * [description, short_content] returns the second value.
	 */
	public static String getCostExplainShortContent(String costExplainId){
		if(AbStrUtil.isEmpty(costExplainId)){
			return null;
		}else{
			ContentDetailBean result=explainMap.get(costExplainId);
			if(result==null){
				return "";
			}else{
				if(result!=null&&result.getFile_content()!=null){
					for(ContentDetailItemBean item:result.getFile_content()){
						if("short_content".equals(item.getField())){
							return item.getValue();
						}
					}
				}
				return "";
			}
		}
	}
	
	/**
	 * Same lookup as the short content, but it matches DESCRIPTION_FIELD_KEY.
	 */
	public static String getCostExplainDescription(String costExplainId){
		if(AbStrUtil.isEmpty(costExplainId)){
			return null;
		}else{
			ContentDetailBean result=explainMap.get(costExplainId);
			if(result==null){
				return "";
			}else{
				if(result!=null&&result.getFile_content()!=null){
					for(ContentDetailItemBean item:result.getFile_content()){
						if(DESCRIPTION_FIELD_KEY.equals(item.getField())){
							return item.getValue();
						}
					}
				}
				return "";
			}
		}
	}
	
	/**
	 * Returns null both for an empty id and for an unknown id, unlike the string getters, which
	 * return "" for an unknown id.
	 */
	public static ContentDetailBean getCostExplainBean(String costExplainId){
		if(AbStrUtil.isEmpty(costExplainId)){
			return null;
		}else{
			return explainMap.get(costExplainId);
		}
	}
	
	/**
	 * 获取费用说明的数据
	 */
	public static void getExplainHttpContent(){
		// Uses the application context, shows no dialog and passes no listener.
		getExplainHttpContent(FendatroBaseApp.getInstance(),false,null);
	}
	
	
	/**
	 * 获取费用说明的数据
	 */
	public static void getExplainHttpContent(Context ctx,boolean isShowDialog,final CostExplainContentListener listener){
		RequestParams params=new RequestParams();
		// The channel id selects which content channel the server returns.
		params.put("cn_id", "55925863def20");
		
		HttpManager.post(FendatroBaseUrl.getFullUrl(FendatroBaseUrl.URL_CONTENT_GET_CHANNEL),
				params, new FendatroHttpResponseHandler(ctx,isShowDialog,"") {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						super.onSuccess(statusCode, headers, responseBody);
						ContentColumnBean localBaseBean = (ContentColumnBean) FendatroParse
								.getParseObjectBean(responseBody, ContentColumnBean.class);
						// A response that parses to null or is not successful calls neither
						// listener method.
						if(localBaseBean!=null&&localBaseBean.isSuccess()){
							// Only the application object is updated here; explainMap changes once
							// initExplainMap runs.
							FendatroBaseApp.setContentCostExplainBean(localBaseBean);
							if(listener!=null){
								listener.onSuccess();
							}
						}
					}
					
					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						super.onFailure(statusCode, headers, responseBody, error);
						if(listener!=null){
							listener.onFailed();
						}
					}
					
				});
	}
	
	/**
	 * 获取费用说明数据的回调
	 */
	public interface CostExplainContentListener{
		public void onSuccess();
		public void onFailed();
	}
	
}
