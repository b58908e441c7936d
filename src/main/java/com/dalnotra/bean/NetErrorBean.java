/*
 * Holds the outcome of one network request as a code and a user-facing message: 0 means success
 * and -1 means an error recorded by setThrowable. clear returns it to success so the same object
 * can be reused for the next request.
 */
package com.dalnotra.bean;

import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import org.apache.http.conn.ConnectTimeoutException;

/**
 * 网络请求的错误信息，errCode为0表示成功
 */
public class NetErrorBean {
	/** 成功 */
	private static final int CODE_SUCCESS = 0;
	/** 失败 */
	private static final int CODE_ERROR = -1;

	private int errCode = CODE_SUCCESS;
	private String errMessge = null;

	public NetErrorBean() {
	}

	/** 只设置提示信息，errCode仍为0 */
	public NetErrorBean(String message) {
		this.errMessge = message;
	}

	/** 恢复为成功状态 */
	public void clear() {
		errCode = CODE_SUCCESS;
		errMessge = null;
	}

	/** 记录错误，信息取自异常 */
	public void setThrowable(Throwable e) {
		errCode = CODE_ERROR;
		// Timeouts and unreachable hosts get fixed messages; other exceptions use their own
		// message when it has text.
		if (e instanceof SocketTimeoutException || e instanceof ConnectTimeoutException) {
			errMessge = "连接超时，请稍后重试";
		} else if (e instanceof UnknownHostException || e instanceof ConnectException) {
			errMessge = "无法连接服务器，请检查网络";
		} else if (e == null || e.getMessage() == null || e.getMessage().trim().length() == 0) {
			errMessge = e instanceof IOException ? "网络不可用，请检查网络" : "请求失败，请稍后重试";
		} else {
			errMessge = e.getMessage();
		}
	}

	public int getErrCode() {
		return errCode;
	}

	public String getErrMessge() {
		return errMessge;
	}

	public boolean isSucceed() {
		return errCode == CODE_SUCCESS;
	}
}
