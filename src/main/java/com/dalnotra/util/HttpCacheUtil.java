/*
 * Loads GET and POST responses through an AsyncHttpClient backed by the application's ACache and
 * reports them to one OnLoadDataListner. get and post store the listener, method, params and
 * caching choice in fields that the inner handlers read when their callbacks run, so a new call
 * made before an earlier one finishes changes what the earlier handlers use. Cache keys are the
 * URL for GET, and the URL, File.separator and the params string for POST.
 */
package com.dalnotra.util;

import android.content.Context;

import com.dalnotra.app.ACache;
import com.dalnotra.app.FinalApplication;
import com.dalnotra.bean.NetErrorBean;
import com.dalnotra.listner.FinalHttpResponseListner;
import com.dalnotra.listner.OnLoadDataListner;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import java.io.File;

import org.apache.http.Header;

public class HttpCacheUtil {
	private ACache aCache;
	private AsyncHttpClient client;
	private boolean setCache = false;
	private OnLoadDataListner listner;
	private Context context;
	private String method = "get";
	private RequestParams params = null;

	public HttpCacheUtil(Context c) {
		aCache = FinalApplication.aCache;
		client = new AsyncHttpClient();
		client.setTimeout(20000);
		this.context = c;
	}

	/**
	 * 
	 * @param url
	 * @param isCache
	 *            是否要本地缓存
	 * @param isCacheFirst
	 *            缓存优先还是网络优先
	 * @param listner
	 */
	public void get(String url, boolean isCache, boolean isCacheFirst,
			OnLoadDataListner listner) {
		this.listner = listner;
		this.setCache = isCache;
		this.method = "get";
		// Without caching, only the network is used. Cache-first reports a cached copy at once and
		// refreshes it in the background, while network-first falls back to the cache when the
		// request fails.
		if (setCache) {
			if (isCacheFirst) {
				getCacheFirst(url);
			} else {
				getCacheAfter(url);
			}
		} else {
			getDataFromNet(url);
		}
	}

	/**
	 * 
	 * @param url
	 * @param isCache
	 *            是否要本地缓存
	 * @param isCacheFirst
	 *            缓存优先还是网络优先
	 * @param listner
	 */
	public void post(String url, RequestParams params, boolean isCache,
			boolean isCacheFirst, OnLoadDataListner listner) {
		this.listner = listner;
		this.setCache = isCache;
		this.method = "post";
		this.params = params;
		if (setCache) {
			if (isCacheFirst) {
				getCacheFirst(url);
			} else {
				getCacheAfter(url);
			}
		} else {
			getDataFromNet(url);
		}
	}

	// 缓存优先
	private void getCacheFirst(String url) {
		byte[] data = loadDataFromCache(url);
		if (data != null) {
			// On a hit the listener gets start, success with 200 and finish at once on the calling
			// thread. The background refresh that follows uses HttpResponse, which only updates
			// the cache and never calls the listener.
			if (listner != null) {
				listner.onStart();
				listner.onSuccess(200, data);
				listner.onFinish(new NetErrorBean());
			}
			if (method.equals("get"))
				client.get(context, url, new HttpResponse(context));
			else
				client.post(context, url, params, new HttpResponse(context));
		} else {
			// A miss goes to the network with no cache fallback on failure, though a 200 reply is
			// still stored.
			getDataFromNet(url);
		}
	}

	// 网络优先
	private void getCacheAfter(String url) {
		if (method.equals("get"))
			client.get(context, url, new CacheResponse(context, true));
		else
			client.post(context, url, params, new CacheResponse(context, true));
	}

	private void getDataFromNet(String url) {
		if (method.equals("get"))
			client.get(context, url, new CacheResponse(context, false));
		else
			client.post(context, url, params, new CacheResponse(context, false));
	}

	private byte[] loadDataFromCache(String url) {
		if (method.equals("get"))
			return aCache.getAsBinary(url);
		else
			return aCache.getAsBinary(url + File.separator + params.toString());
	}

	private void saveData2Cache(String url, byte[] data) {
		if (setCache) {
			if (method.equals("get"))
				aCache.put(url, data, ACache.cacheTime);
			else
				aCache.put((url + File.separator + params.toString()), data,
						ACache.cacheTime);
		}
	}

	public void cancel() {
		client.cancelRequests(context, true);
	}

	public ACache getCache() {
		return aCache;
	}

	public AsyncHttpClient getHttpClient() {
		return client;
	}

	public void resetCacheTime() {
		aCache.setCacheTime(ACache.cacheTime);
	}

	/** 网络请求回调监听 */
	class CacheResponse extends FinalHttpResponseListner {
		private boolean cache = false;

		public CacheResponse(Context context, boolean enableCache) {
			super(context);
			this.cache = enableCache;
			// Toasts are off; errors reach the listener through the bean passed to onFinish.
			mShowToast = false;
		}

		@Override
		public void onStart() {
			super.onStart();
			if (listner != null) {
				listner.onStart();
			}

		}

		@Override
		public void onSuccess(int resultCode, Header[] headers, byte[] data) {
			super.onSuccess(resultCode, headers, data);
			// A 200 reply is stored. Code 1000 marks cached data replayed by onFailure and is
			// reported as 200. Any other code is replaced by a cached copy and 200 when one
			// exists; otherwise it is passed on as received.
			if (resultCode == 200) {
				// 要存储到缓存
				saveData2Cache(this.getRequestURI().toString(), data);
			} else if (resultCode == 1000) {
				resultCode = 200;
			} else {
				byte[] _data = loadDataFromCache(this.getRequestURI()
						.toString());
				if (_data != null) {
					data = _data;
					resultCode = 200;
				}
			}
			if (listner != null) {
				listner.onSuccess(resultCode, data);
			}
		}

		@Override
		public void onFailure(int resultCode, Header[] headers, byte[] data,
				Throwable e) {
			super.onFailure(resultCode, headers, data, e);
			// With fallback on, cached data goes through onSuccess as 1000, so the listener sees
			// onSuccess(200, cached) and then still gets onFailure. The bean also keeps the
			// throwable for onFinish.
			if (cache) {
				byte[] _data = loadDataFromCache(this.getRequestURI()
						.toString());
				if (_data != null) {
					onSuccess(1000, headers, _data);
				}
			}
			if (listner != null) {
				listner.onFailure(e);
			}

		}

		@Override
		public void onFinish() {
			super.onFinish();
			if (listner != null) {
				listner.onFinish(getErrorBean());
			}
		}
	}

	class HttpResponse extends FinalHttpResponseListner {
		// The post key part is taken when the request starts, so a later call cannot change it.
		private final String mKeySuffix = method.equals("get") ? null
				: File.separator + params.toString();

		public HttpResponse(Context context) {
			super(context);
			mShowToast = false;
		}

		@Override
		public void onSuccess(int resultCode, Header[] headers, byte[] data) {
			super.onSuccess(resultCode, headers, data);
			if (resultCode == 200) {
				String url = this.getRequestURI().toString();
				aCache.put(mKeySuffix == null ? url : url + mKeySuffix, data,
						ACache.cacheTime);
			}
		}
	}

}
