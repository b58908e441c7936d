package com.dalnotra.task;

/**
 * 任务监听：get在后台线程执行，update在UI线程执行
 */
public class AbTaskListener {

	/** 后台执行 */
	public void get() {
	}

	/** 执行完成后在UI线程更新 */
	public void update() {
	}
}
