/*
 * Keeps guide favourites in step between the server and the local DB_GuideCollect table. Reads go
 * only to the local table for the logged-in user. Adding or removing a favourite posts to the
 * server first and changes the local table only when the server reports success, then notifies the
 * optional OnCollectListener. When no user is logged in, reads return false or null.
 */
package com.fendatro.tourist.activity.collect;

import android.content.Context;

import com.dalnotra.util.T;
import com.dalnotra.util.TimeUtil;
import com.loopj.android.http.RequestParams;
import com.fendatro.base.bean.CollectGuideListItemBean;
import com.fendatro.base.bean.DiscoverGuideListItem;
import com.fendatro.base.bean.ResultOnlyBean;
import com.fendatro.base.net.HttpManager;
import com.fendatro.base.net.FendatroHttpResponseHandler;
import com.fendatro.base.net.FendatroParse;
import com.fendatro.tourist.app.FendatroApp;
import com.fendatro.tourist.constant.FendatroUrl;
import com.fendatro.tourist.db.guide.DB_GuideCollect;

import java.util.List;

import org.apache.http.Header;

public class CollectTools {

	private DB_GuideCollect db_GuideCollect = null;

	public CollectTools() {
		// Takes the app-wide database helper once; every method below shares it.
		db_GuideCollect = FendatroApp.getInstance().getDB_GuideCollect();
	}

	/**
	 * Answers from the local table only, with no network call, so the result reflects the last
	 * successful add or delete on this device.
	 */
	public boolean isCollect(String guideid) {
		if (!FendatroApp.isLogin()) {
			return false;
		}
		return db_GuideCollect.isCollect(FendatroApp.getUserLoginId(), guideid);
	}

	/**
	 * The page and offset values go unchanged to the database helper. Callers must handle null,
	 * which means no user is logged in.
	 */
	public List<CollectGuideListItemBean> getCollectGuideList1(int page, int offset) {
		if (!FendatroApp.isLogin()) {
			return null;
		}
		return db_GuideCollect.getCollectGuideList1(FendatroApp.getUserLoginId(), page, offset);
	}


	public List<DiscoverGuideListItem> getCollectGuideList2(int page, int offset) {
		if (!FendatroApp.isLogin()) {
			return null;
		}
		return db_GuideCollect.getCollectGuideList2(FendatroApp.getUserLoginId(), page, offset);
	}

	/**
	 * 添加收藏
	 *
	 * @param item
	 */
	public void addCollect(Context context, final DiscoverGuideListItem item, final OnCollectListener l) {
		RequestParams params = new RequestParams();
		params.put("user_id", FendatroApp.getUserLoginId());
		params.put("guide_id", item.getUser_id());
		params.put("token", FendatroApp.getUserToken());
		HttpManager.post(context, FendatroUrl.getFullUrl(FendatroUrl.URL_SERVICE_COLLECT_ADD), params, new FendatroHttpResponseHandler(context, true, true, 0, "") {

			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				super.onSuccess(arg0, arg1, arg2);
				// A null parse result shows a generic failure toast. A parsed result with a
				// failure status shows the server's own message and leaves the local table
				// unchanged.
				ResultOnlyBean req = (ResultOnlyBean) FendatroParse.getParseObjectBean(arg2, ResultOnlyBean.class);
				if (req != null) {
					if (req.isSuccess()) {
						CollectGuideListItemBean collectItemBean = new CollectGuideListItemBean();
						// The server's result is stored as the favourite id, and the time is
						// recorded in seconds, so the local row mirrors the server record.
						collectItemBean.setColl_id(req.getResult());
						collectItemBean.setUser_id(FendatroApp.getUserLoginId());
						collectItemBean.setGuide_id(item.getUser_id());
						collectItemBean.setColl_time(TimeUtil.getCurrentTimeSecond());
						collectItemBean.setService(item);
						db_GuideCollect.save(collectItemBean);
						if (l != null) {
							l.collect();
						}
					} else {
						req.showMessageWithCode();
					}
				} else {
					T.show(this.context, "操作失败");
				}
			}
		});
	}

	/**
	 * 取消收藏
	 *
	 * @param context
	 * @param item
	 */
	public void delCollect(Context context, final DiscoverGuideListItem item, final OnCollectListener l) {
		RequestParams params = new RequestParams();
		params.put("user_id", FendatroApp.getUserLoginId());
		params.put("guide_id", item.getUser_id());
		params.put("token", FendatroApp.getUserToken());
		params.put("coll_type", "0");
		HttpManager.post(context, FendatroUrl.getFullUrl(FendatroUrl.URL_SERVICE_COLLECT_DELETE), params, new FendatroHttpResponseHandler(context, true, true, 0, "") {

			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				super.onSuccess(arg0, arg1, arg2);
				ResultOnlyBean req = (ResultOnlyBean) FendatroParse.getParseObjectBean(arg2, ResultOnlyBean.class);
				if (req != null) {
					if (req.isSuccess()) {
						// Removes the local row by user and guide id, not by favourite id, so
						// deletion works without the id returned when the favourite was added.
						db_GuideCollect.delete(FendatroApp.getUserLoginId(), item.getUser_id());
						if (l != null) {
							l.collect();
						}
					} else {
						req.showMessageWithCode();
					}
				} else {
					T.show(this.context, "操作失败");
				}

			}
		});
	}

	/**
	 * Called after both a successful add and a successful delete, so listeners must re-read the
	 * state, for example with isCollect.
	 */
	public interface OnCollectListener {
		public void collect();
	}
}
