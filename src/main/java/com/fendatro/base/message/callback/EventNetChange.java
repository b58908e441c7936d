/*
 * EventBus payload recording whether the network is connected, fixed when the event is built.
 */
package com.fendatro.base.message.callback;

/**
 * EventBus事件：网络连接变化
 */
public class EventNetChange {
	private boolean connected;

	public EventNetChange(boolean connected) {
		this.connected = connected;
	}
}
