/*
 * Holds the listener that AbTask calls. With a null listener the task does nothing.
 */
package com.dalnotra.task;

/**
 * 任务项
 */
public class AbTaskItem {
	private AbTaskListener listener;

	public AbTaskListener getListener() {
		return listener;
	}

	public void setListener(AbTaskListener listener) {
		this.listener = listener;
	}
}
