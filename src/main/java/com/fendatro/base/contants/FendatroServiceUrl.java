/*
 * Holds the current API, image and file hosts and the chat socket address, all in mutable statics.
 * setFendatroService switches them together, so getFullUrl and any socket user should be called
 * after it has run.
 */
package com.fendatro.base.contants;

public class FendatroServiceUrl {

	public static final String URL_FENDATRO_CN = "http://base.tripguide.example";
	public static final String URL_FENDATRO_BB = "http://test.tripguide.example";
	private static final String URL_FENDATRO_OTHER = "http://hk.tripguide.example";

	public static String URL_FENDATRO = URL_FENDATRO_CN;
	public static String URL_IMAGES = "http://img.tripguide.example";
	public static String URL_FILES = "http://files.example";


	public static final int SELECTED_SERVICE_LOCAL = 0;
	public static final int SELECTED_SERVICE_BB = 99;
	public static final int SELECTED_SERVICE_OTHER = 1;


	/**
	 * 综合后台地址
	 */
	public static String IP_SOCKET = "203.0.113.10";
	public static int PORT_SOCKET = 7001;
	private static final String CHAT_IP_CN = "203.0.113.10";
	private static final int CHAT_PORT_CN = 7001;

	public static final String CHAT_IP_BB = "192.168.32.102";
	private static final int CHAT_PORT_BB = 7001;

	private static final String CHAT_IP_OTHER = "203.0.113.20";
	private static final int CHAT_PORT_OTHER = 7001;

	/**
	 * BB and OTHER are matched exactly, and any other value, including SELECTED_SERVICE_LOCAL,
	 * falls back to the CN settings.
	 */
	public static void setFendatroService(int type) {
		if (SELECTED_SERVICE_BB == type) {
			URL_FENDATRO = URL_FENDATRO_BB;
			IP_SOCKET = CHAT_IP_BB;
			PORT_SOCKET = CHAT_PORT_BB;
		} else if (SELECTED_SERVICE_OTHER == type) {
			URL_FENDATRO = URL_FENDATRO_OTHER;
			IP_SOCKET = CHAT_IP_OTHER;
			PORT_SOCKET = CHAT_PORT_OTHER;
		} else {
			URL_FENDATRO = URL_FENDATRO_CN;
			IP_SOCKET = CHAT_IP_CN;
			PORT_SOCKET = CHAT_PORT_CN;
		}
		// 替换服务器：-Dfendatro.server=http://127.0.0.1:PORT，通知socket同主机，端口取 -Dfendatro.socket=[host:]PORT
		String server = System.getProperty("fendatro.server"), socket = System.getProperty("fendatro.socket");
		if (server != null) {
			// Chained assignment points the API, image and file hosts at the same server.
			URL_FENDATRO = URL_IMAGES = URL_FILES = server;
			// Takes the socket host from the server URI. If the property has no scheme, getHost
			// returns null.
			IP_SOCKET = java.net.URI.create(server).getHost();
			// Keeps the text after the last ':', so "host:7100" gives 7100. A bare "7100" has no
			// ':', so lastIndexOf returns -1 and the whole string is parsed. Non-numeric text
			// throws NumberFormatException.
			if (socket != null) PORT_SOCKET = Integer.parseInt(socket.substring(socket.lastIndexOf(':') + 1));
		}
	}

	public static String getFullUrl(String url) {
		return URL_FENDATRO + url;
	}
}
