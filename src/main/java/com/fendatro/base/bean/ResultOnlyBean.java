/*
 * Reply whose payload is a single result string, plus a time value in seconds.
 */
package com.fendatro.base.bean;

/**
 * 只有result字符串的返回
 */
public class ResultOnlyBean extends BaseObjectBean {
	private static final long serialVersionUID = -1716390343305806228L;

	private String result;
	private long time; // 剩余时间（秒），code为1001时

	public String getResult() {
		return result;
	}

	public long getTime() {
		return time;
	}
}
