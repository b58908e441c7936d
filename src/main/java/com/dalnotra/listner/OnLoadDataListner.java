/*
 * Callback base with empty defaults for each stage of a data load, so subclasses override only the
 * stages they need.
 */
package com.dalnotra.listner;

import com.dalnotra.bean.NetErrorBean;

/**
 * 加载数据的回调（HttpCacheUtil），按需重写
 */
public abstract class OnLoadDataListner {

	public void onStart() {
	}

	public void onSuccess(int resultCode, byte[] data) {
	}

	public void onFailure(Throwable e) {
	}

	public void onFinish(NetErrorBean errBean) {
	}
}
