/*
 * Holds the chat socket host and port as static copies of FendatroServiceUrl's values. They stay
 * null and 0 until load runs.
 */
package com.fendatro.base.message.bean;

import com.fendatro.base.contants.FendatroServiceUrl;

/**
 * 聊天（通知）服务器配置，取自当前选择的服务器
 */
public class ChatConfig {
	public static String IP_SOCKET;
	public static int PORT_SOCKET;

	public static void load() {
		IP_SOCKET = FendatroServiceUrl.IP_SOCKET;
		PORT_SOCKET = FendatroServiceUrl.PORT_SOCKET;
	}
}
