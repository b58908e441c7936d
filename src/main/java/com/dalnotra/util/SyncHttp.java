/*
 * Opens blocking HTTP GET connections with 20-second connect and read timeouts. On Android,
 * network calls like these cannot run on the main thread.
 */
package com.dalnotra.util;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 同步Http请求
 */
public class SyncHttp {
	private static final int TIMEOUT = 20 * 1000;

	/** 打开GET连接 */
	public static HttpURLConnection httpGetConn(String url) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(TIMEOUT);
		conn.setReadTimeout(TIMEOUT);
		conn.setRequestMethod("GET");
		// The connection is returned before it connects; the request is sent when the caller first
		// reads headers or the body.
		return conn;
	}

	/** GET请求，返回响应流 */
	public static InputStream httpGet(String url) throws IOException {
		// The connection is not disconnected here; the caller closes the returned stream.
		return httpGetConn(url).getInputStream();
	}
}
