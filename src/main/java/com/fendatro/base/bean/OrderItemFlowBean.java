/*
 * Holds one payment flow record of an order item: serial number, time in seconds, payment type
 * code, currency, amount, status code and note. All are readable only through getters. The amount
 * is a String, so callers must parse it before doing any arithmetic.
 */
package com.fendatro.base.bean;

import java.io.Serializable;

/**
 * 订单流水
 */
public class OrderItemFlowBean implements Serializable {
	private static final long serialVersionUID = -826448669773410474L;

	private String of_id; // 流水号
	private long of_ctime; // 时间（秒）
	private int of_type; // 1定金 2尾款 3 4
	private String of_currency; // 币种
	private String of_price; // 金额
	private int of_status; // 0等待确认
	private String of_note; // 备注

	public String getOf_id() {
		return of_id;
	}

	public long getOf_ctime() {
		return of_ctime;
	}

	public int getOf_type() {
		return of_type;
	}

	public String getOf_currency() {
		return of_currency;
	}

	public String getOf_price() {
		return of_price;
	}

	public int getOf_status() {
		return of_status;
	}

	public String getOf_note() {
		return of_note;
	}
}
