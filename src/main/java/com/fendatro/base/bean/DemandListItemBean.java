/*
 * A travel demand record with update, start and end times, counts of adults and children, and a
 * free-text note, all exposed only through getters.
 */
package com.fendatro.base.bean;

import java.io.Serializable;

/**
 * 需求
 */
public class DemandListItemBean implements Serializable {
	private static final long serialVersionUID = -720196963967248590L;

	/**
	 * All three times are kept in seconds, so scale them by 1000 before using millisecond APIs.
	 */
	private long dm_utime; // 更新时间（秒）
	private long dm_start; // 开始时间（秒）
	private long dm_end; // 结束时间（秒）
	private int dm_pc; // 成人数
	private int dm_cc; // 儿童数
	private String dm_detail; // 备注

	public long getDm_utime() {
		return dm_utime;
	}

	public long getDm_start() {
		return dm_start;
	}

	public long getDm_end() {
		return dm_end;
	}

	public int getDm_pc() {
		return dm_pc;
	}

	public int getDm_cc() {
		return dm_cc;
	}

	public String getDm_detail() {
		return dm_detail;
	}
}
