// Stand-in for the Alibaba media upload task (progress and the stored file's URL).
package com.alibaba.sdk.android.media.upload;

public class UploadTask {

	private final long total;
	private final String url;

	public UploadTask(long total, String url) {
		this.total = total;
		this.url = url;
	}

	public long getCurrent() {
		return total;
	}

	public long getTotal() {
		return total;
	}

	public String getUrl() {
		return url;
	}
}
