/*
 * Serializable record for one area, which area_level marks as a continent, country or city, linked
 * to its parent through area_fid. It holds four unit prices and the time the area was last chosen.
 * It only holds data, and each field has a plain getter and setter.
 */
package com.fendatro.base.bean;

import java.io.Serializable;

/**
 * 地区（洲、国家、城市），存于DB_Area
 */
public class AreaItemBean implements Serializable {
	/**
	 * Fixing the serial version keeps earlier serialized instances readable as long as the field
	 * layout stays compatible.
	 */
	private static final long serialVersionUID = 3810744327017354901L;

	private String area_id; // 地区ID
	private String area_fid; // 上级地区ID
	private String area_name; // 名称
	private String area_en; // 英文名
	private String area_pin; // 拼音
	/**
	 * Stored as a string, so checks must compare the text values 0, 1 and 2, not ints.
	 */
	private String area_level; // 0洲 1国家 2城市
	private String area_currency; // 币种代码
	/**
	 * Kept as text even though it holds a number of hours.
	 */
	private String area_timezone; // 时区（小时）
	/**
	 * The four prices are floats and stay 0 when a record carries no value.
	 */
	private float tp_run; // 徒步向导单价
	private float tp_car; // 用车向导单价
	private float pp_run; // 徒步接送机单价
	private float pp_car; // 用车接送机单价
	/**
	 * Stays 0 when it has never been set.
	 */
	private long select_time; // 最近选择时间

	public String getArea_id() {
		return area_id;
	}

	public void setArea_id(String area_id) {
		this.area_id = area_id;
	}

	public String getArea_fid() {
		return area_fid;
	}

	public void setArea_fid(String area_fid) {
		this.area_fid = area_fid;
	}

	public String getArea_name() {
		return area_name;
	}

	public void setArea_name(String area_name) {
		this.area_name = area_name;
	}

	public String getArea_en() {
		return area_en;
	}

	public void setArea_en(String area_en) {
		this.area_en = area_en;
	}

	public String getArea_pin() {
		return area_pin;
	}

	public void setArea_pin(String area_pin) {
		this.area_pin = area_pin;
	}

	public String getArea_level() {
		return area_level;
	}

	public void setArea_level(String area_level) {
		this.area_level = area_level;
	}

	public String getArea_currency() {
		return area_currency;
	}

	public void setArea_currency(String area_currency) {
		this.area_currency = area_currency;
	}

	public String getArea_timezone() {
		return area_timezone;
	}

	public void setArea_timezone(String area_timezone) {
		this.area_timezone = area_timezone;
	}

	public float getTp_run() {
		return tp_run;
	}

	public void setTp_run(float tp_run) {
		this.tp_run = tp_run;
	}

	public float getTp_car() {
		return tp_car;
	}

	public void setTp_car(float tp_car) {
		this.tp_car = tp_car;
	}

	public float getPp_run() {
		return pp_run;
	}

	public void setPp_run(float pp_run) {
		this.pp_run = pp_run;
	}

	public float getPp_car() {
		return pp_car;
	}

	public void setPp_car(float pp_car) {
		this.pp_car = pp_car;
	}

	public long getSelect_time() {
		return select_time;
	}

	public void setSelect_time(long select_time) {
		this.select_time = select_time;
	}
}
