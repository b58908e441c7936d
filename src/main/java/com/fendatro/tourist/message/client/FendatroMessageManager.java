/*
 * Hooks the tourist app's message layer into the base message manager by naming the MessageService
 * and MessageReceiver classes the base class asks for. It also hands out one shared instance, kept
 * in the inherited unique field.
 */
package com.fendatro.tourist.message.client;

import com.fendatro.base.message.client.FendatroBaseMessageManager;
import com.fendatro.base.message.client.FendatroBaseMessageReceiver;
import com.fendatro.base.message.service.FendatroBaseMessageService;
import com.fendatro.tourist.message.server.MessageService;

public class FendatroMessageManager extends FendatroBaseMessageManager {

	/**
	 * The instance is created on the first call only. Later calls return the stored object, cast
	 * back to this subclass.
	 */
	public static FendatroMessageManager getInstance() {
		if (unique == null) {
			unique = new FendatroMessageManager();
		}
		return (FendatroMessageManager) unique;
	}

	@Override
	protected Class<? extends FendatroBaseMessageService> reqMessageServiceClass() {
		return MessageService.class;
	}

	@Override
	protected Class<? extends FendatroBaseMessageReceiver> reqMessageReceiverClass() {
		return MessageReceiver.class;
	}

}
