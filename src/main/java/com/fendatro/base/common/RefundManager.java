/*
 * Caches refund-policy content entries keyed by content id and answers lookups by refund type.
 * getRefundHttpContent posts a channel request and, on success, only stores the parsed bean in
 * FendatroBaseApp. initRefundMap then rebuilds the static map from that stored bean, so it must
 * run after a successful fetch before lookups find data. Each lookup maps the refund type, plus
 * whether the package name contains "guide", to one of six content ids, then scans that entry's
 * field list for a named field.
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
import com.fendatro.base.contants.RefundType;
import com.fendatro.base.net.HttpManager;
import com.fendatro.base.net.FendatroHttpResponseHandler;
import com.fendatro.base.net.FendatroParse;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.http.Header;

public class RefundManager {
	/**
	 * Three levels for each app flavour; getContentId picks one of them.
	 */
	public static final String TOURIST_LIGHT_REFUND_CONTENT_ID = "5593979618cd4";
	public static final String TOURIST_MID_REFUND_CONTENT_ID = "559396e101df0";
	public static final String TOURIST_HIGH_REFUND_CONTENT_ID = "559396a6885b4";
	
	public static final String GUIDE_LIGHT_REFUND_CONTENT_ID = "559397f622ed5";
	public static final String GUIDE_MID_REFUND_CONTENT_ID = "5593980a685e8";
	public static final String GUIDE_HIGH_REFUND_CONTENT_ID = "55939827764c5";

	/**
	 * Channel ids sent as cn_id in the fetch request.
	 */
	private static final String TOURIST_REFUND_CONTENT_ID = "559395bd50501";
	private static final String GUIDE_REFUND_CONTENT_ID = "559395cd25873";
	
	/**
	 * Field names matched against each item's field in file_content.
	 */
	protected static final String FIELD_KEY_DESCRIPTION = "description";
	protected static final String FIELD_KEY_DATE = "date";
	protected static final String FIELD_KEY_PERCENT = "percent";

	/**
	 * Public static map shared by every caller and mutated only by initRefundMap.
	 */
	public static Map<String, ContentDetailBean> refundMap = new HashMap<String, ContentDetailBean>();

	/**
	 * True only after initRefundMap has stored at least one entry.
	 */
	public static boolean isHasData() {
		return refundMap != null && !refundMap.isEmpty();
	}

	public static void initRefundMap() {
		// Cleared first, so a missing bean leaves the map empty rather than holding old entries.
		refundMap.clear();
		ContentColumnBean bean = FendatroBaseApp.getContentRefundBean();
		if (bean != null) {
			for (ContentDetailBean item : bean.getResult()) {
				// If two entries share a ct_id, the later one replaces the earlier.
				refundMap.put(item.getCt_id(), item);
			}
		}
	}

	/**
	 * Returns the first description value found. A fixed fallback message is returned when the
	 * entry or the field is missing.
	 */
	public static String getRefundContent(int refundType) {
		String ctId = getContentId(refundType);
		ContentDetailBean mDetailBean = refundMap.get(ctId);
		if (mDetailBean != null && mDetailBean.getFile_content() != null) {
			Iterator<ContentDetailItemBean> iterator = mDetailBean.getFile_content().iterator();
			while (iterator.hasNext()) {
				ContentDetailItemBean item = iterator.next();
				if (FIELD_KEY_DESCRIPTION.equals(item.getField()))
					return item.getValue();
			}
		}
		return "无法获取退款政策";
	}
	

	/**
	 * Splits the first date value on commas; for example, "7,3,1" gives ["7","3","1"]. Returns
	 * null when the entry or field is missing, or when AbStrUtil.isEmpty judges the value empty.
	 */
	public static String[] getRefundDate(int refundType) {
		String ctId = getContentId(refundType);
		ContentDetailBean mDetailBean = refundMap.get(ctId);
		String date = null;
		if (mDetailBean != null && mDetailBean.getFile_content() != null) {
			for (ContentDetailItemBean item : mDetailBean.getFile_content()) {
				if (FIELD_KEY_DATE.equals(item.getField())) {
					date = item.getValue();
					break;
				}
			}
		}
		return AbStrUtil.isEmpty(date) ? null : date.split(",");
	}

	/**
	 * Works the same way as getRefundDate, but for the percent field.
	 */
	public static String[] getRefundPercent(int refundType) {
		String ctId = getContentId(refundType);
		ContentDetailBean mDetailBean = refundMap.get(ctId);
		String percent = null;
		if (mDetailBean != null && mDetailBean.getFile_content() != null) {
			for (ContentDetailItemBean item : mDetailBean.getFile_content()) {
				if (FIELD_KEY_PERCENT.equals(item.getField())) {
					percent = item.getValue();
					break;
				}
			}
		}
		return AbStrUtil.isEmpty(percent) ? null : percent.split(",");
	}

	/**
	 * Background fetch that uses the application as context, shows no dialog and has no listener.
	 */
	public static void getRefundHttpContent() {
		getRefundHttpContent(FendatroBaseApp.getInstance(), false, null);
	}

	public static void getRefundHttpContent(Context context, boolean showDialog, final RefundContentListener listener) {
		String packageName = FendatroBaseApp.getInstance().getPackageName();
		// The same "guide" test as getContentId, so the fetched channel matches the ids looked up
		// later.
		boolean isGuide = packageName.contains("guide");
		RequestParams params = new RequestParams();

		if (isGuide) {
			params.put("cn_id", GUIDE_REFUND_CONTENT_ID);
		} else {
			params.put("cn_id", TOURIST_REFUND_CONTENT_ID);
		}
		HttpManager.post(FendatroBaseUrl.getFullUrl(FendatroBaseUrl.URL_CONTENT_GET_CHANNEL), params, new FendatroHttpResponseHandler(context, showDialog, "") {
			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				super.onSuccess(arg0, arg1, arg2);
				ContentColumnBean localBaseBean = (ContentColumnBean) FendatroParse.getParseObjectBean (arg2, ContentColumnBean.class);
				// Only a parsed bean that reports success is stored. Otherwise the listener hears
				// nothing from this branch.
				if (localBaseBean != null && localBaseBean.isSuccess()) {
					// Stores the bean but does not rebuild refundMap.
					FendatroBaseApp.setContentRefundBean(localBaseBean);
					if (listener != null) {
						listener.onSuccess();
					}
				}
			}
			
			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,
					Throwable arg3) {
				super.onFailure(arg0, arg1, arg2, arg3);
				if (listener != null) {
					listener.onFailed();
				}
			}
		});
	}

	/**
	 * REFUND_TYPE_WEAK maps to the light id and REFUND_TYPE_HIGH to the high id. Any other value,
	 * including an unknown one, falls through to the mid id.
	 */
	private static String getContentId(int refundType) {
		String ctId;
		boolean isGuide = FendatroBaseApp.getInstance().getPackageName().contains("guide");
		if (refundType == RefundType.REFUND_TYPE_WEAK) {
			if (isGuide) {
				ctId = GUIDE_LIGHT_REFUND_CONTENT_ID;
			} else {
				ctId = TOURIST_LIGHT_REFUND_CONTENT_ID;
			}
		} else if (refundType == RefundType.REFUND_TYPE_HIGH) {
			if (isGuide) {
				ctId = GUIDE_HIGH_REFUND_CONTENT_ID;
			} else {
				ctId = TOURIST_HIGH_REFUND_CONTENT_ID;
			}
		} else {
			if (isGuide) {
				ctId = GUIDE_MID_REFUND_CONTENT_ID;
			} else {
				ctId = TOURIST_MID_REFUND_CONTENT_ID;
			}
		}
		return ctId;
	}


	/**
	 * Callback for getRefundHttpContent. onSuccess fires after the bean is stored, and onFailed
	 * fires on an HTTP failure.
	 */
	public interface RefundContentListener {
		public void onSuccess();
		public void onFailed();
	}

}
