/*
 * Syncs area data in the background. Each start asks the server for the current area version. If
 * the reply succeeds and differs from the version stored in shared preferences, the service
 * downloads the full area list, saves every item into DB_Area, and only then records the new
 * version. Every path ends with stopSelf(startId). The service returns START_NOT_STICKY, so a
 * killed service is not restarted until the next startService.
 */
package com.fendatro.base.db.area;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.fendatro.base.FendatroBaseApp;
import com.fendatro.base.bean.AreaItemBean;
import com.fendatro.base.bean.BaseObjectBean;
import com.fendatro.base.bean.ResultOnlyBean;
import com.fendatro.base.contants.FendatroBaseUrl;
import com.fendatro.base.net.FendatroParse;
import com.fendatro.base.net.HttpManager;

import org.apache.http.Header;

import java.util.List;

/**
 * 地区数据同步：地区版本有变化时下载全部地区存入DB_Area
 */
public class AreaService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		// Started only, never bound.
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, final int startId) {
		HttpManager.post(FendatroBaseUrl.getFullUrl(FendatroBaseUrl.URL_VERSION_GET_AREA_VERSION), new RequestParams(),
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
						ResultOnlyBean bean = FendatroParse.getParseObjectBean(responseBody, ResultOnlyBean.class);
						// Compares the version as a string against the stored one. For example,
						// stored "12" and server "13" triggers a download; if both are "12", the
						// service just stops.
						if (bean != null && bean.isSuccess()
								&& !String.valueOf(bean.getResult()).equals(FendatroBaseApp.getFendatroSharef().getLastAreaVersion())) {
							getAreaAll(bean.getResult(), startId);
						} else {
							stopSelf(startId);
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
						stopSelf(startId);
					}
				});
		// The network calls are asynchronous, so this returns immediately and the handlers stop
		// the service later.
		return START_NOT_STICKY;
	}

	private void getAreaAll(final String version, final int startId) {
		HttpManager.post(FendatroBaseUrl.getFullUrl(FendatroBaseUrl.URL_AREA_GETALL), new RequestParams(),
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
						AreaListBean bean = FendatroParse.getParseObjectBean(responseBody, AreaListBean.class);
						if (bean != null && bean.isSuccess() && bean.result != null) {
							DB_Area db_Area = FendatroBaseApp.getInstance().getDB_Area();
							for (AreaItemBean item : bean.result) {
								db_Area.save(item);
							}
							// The version is stored only after every item is saved, so a failed or
							// unsuccessful download leaves the old version and the next start
							// tries again.
							FendatroBaseApp.getFendatroSharef().setLastAreaVersion(version);
						}
						// Runs whether or not the response body was usable, so the service never
						// stays running after this request.
						stopSelf(startId);
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
						stopSelf(startId);
					}
				});
	}

	/**
	 * {"code":"1000","result":[AreaItemBean...]}
	 */
	static class AreaListBean extends BaseObjectBean {
		private static final long serialVersionUID = 4387129056213307219L;
		/**
		 * The field name must match the JSON key "result" for parsing. It is package-private so
		 * the service can read it directly.
		 */
		List<AreaItemBean> result;
	}
}
