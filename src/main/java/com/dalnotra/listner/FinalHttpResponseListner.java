/*
 * Records at most one error per HTTP exchange. A failure stores its throwable. A completed
 * response with any code other than 200 or 1000 stores an exception made from that code. onFinish
 * shows the stored message as a toast when mShowToast is on and a context is set, and subclasses
 * read the same NetErrorBean through getErrorBean.
 */
package com.dalnotra.listner;

import android.content.Context;

import com.dalnotra.bean.NetErrorBean;
import com.dalnotra.util.AbStrUtil;
import com.dalnotra.util.T;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.Header;

public class FinalHttpResponseListner extends AsyncHttpResponseHandler {
	protected final boolean DefaultShowToast = true;

	protected boolean mShowToast = true;
	protected Context context;
	private NetErrorBean errorBean = null;

	public FinalHttpResponseListner(Context context) {
		this.context = context;
		errorBean = new NetErrorBean();
	}

	@Override
	public void onStart() {
		super.onStart();
		// Cleared at each start so an error from an earlier request on this handler is not
		// reported again.
		errorBean.clear();
	}

	@Override
	public void onSuccess(int resultCode, Header[] headers, byte[] responseBody) {
		if (resultCode != 200 && resultCode != 1000) {
			if (resultCode == 400) {
				errorBean.setThrowable(new Exception("客户端错误"));
			} else if (resultCode == 500) {
				errorBean.setThrowable(new Exception("服务器错误"));
			} else {
				errorBean.setThrowable(new Exception("Http err code: "
						+ resultCode));
			}
		}
	}

	@Override
	public void onFailure(int resultCode, Header[] headers,
			byte[] responseBody, Throwable error) {
		errorBean.setThrowable(error);
	}

	@Override
	public void onFinish() {
		super.onFinish();
		if (mShowToast && context != null
				&& !AbStrUtil.isEmpty(errorBean.getErrMessge())) {
			T.show(context, errorBean.getErrMessge());
		}
	}

	public NetErrorBean getErrorBean() {
		return errorBean;
	}
}
