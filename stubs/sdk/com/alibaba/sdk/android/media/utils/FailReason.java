// Stand-in for the Alibaba media failure reason.
package com.alibaba.sdk.android.media.utils;

public class FailReason {

	private final Throwable exception;

	public FailReason(Throwable exception) {
		this.exception = exception;
	}

	public Throwable getException() {
		return exception;
	}
}
