/*
 * Notice socket service that names MessageReceiver as the receiver class for the base service.
 * When the base class calls restartService, it hands the stored credentials to the message
 * manager, which starts again only if both the user id and the token are present.
 */
package com.fendatro.tourist.message.server;

import com.dalnotra.util.AbStrUtil;
import com.fendatro.base.message.client.FendatroBaseMessageReceiver;
import com.fendatro.base.message.service.FendatroBaseMessageService;
import com.fendatro.tourist.message.client.FendatroMessageManager;
import com.fendatro.tourist.message.client.MessageReceiver;

/**
 * 消息长连接服务
 */
public class MessageService extends FendatroBaseMessageService {

	@Override
	protected Class<? extends FendatroBaseMessageReceiver> requestReceiverClass() {
		return MessageReceiver.class;
	}

	/**
	 * 服务被销毁后，仍有登录信息则重新启动（退出登录后信息已清空，不再启动）
	 */
	@Override
	protected void restartService(String userId, String userToken) {
		// AbStrUtil.isEmpty also treats whitespace-only strings as empty, as AbStrUtilTest checks
		// with " ", so a blank id or token does not reconnect either.
		if (!AbStrUtil.isEmpty(userId) && !AbStrUtil.isEmpty(userToken)) {
			FendatroMessageManager.getInstance().startWork(getApplicationContext(), userId, userToken);
		}
	}

}
