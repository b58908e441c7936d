/*
 * Describes one item of an order: its id, type, day and person counts, count, price and the dates
 * it covers. The dates are stored as yyyy-MM-dd strings, with Date-based views converted through
 * TimeUtil. equals decides whether two items describe the same booking.
 */
package com.fendatro.base.bean;

import com.dalnotra.util.TimeUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class OrderChildItemBean extends BaseObjectBean {
	private static final long serialVersionUID = -8373001453443259112L;
	
	private String od_id;
	private String oi_id;
	private int oi_type;
	private int oi_days;
	private int oi_person;
	private int oi_count;
	private float oi_price;
	private List<String> dates;
	
	public String getOd_id() {
		return od_id;
	}
	public void setOd_id(String od_id) {
		this.od_id = od_id;
	}
	public String getOi_id() {
		return oi_id;
	}
	public void setOi_id(String oi_id) {
		this.oi_id = oi_id;
	}
	public int getOi_type() {
		return oi_type;
	}
	public void setOi_type(int oi_type) {
		this.oi_type = oi_type;
	}
	public int getOi_days() {
		return oi_days;
	}
	public void setOi_days(int oi_days) {
		this.oi_days = oi_days;
	}
	public int getOi_person() {
		return oi_person;
	}
	public void setOi_person(int oi_person) {
		this.oi_person = oi_person;
	}
	public int getOi_count() {
		return oi_count;
	}
	public void setOi_count(int oi_count) {
		this.oi_count = oi_count;
	}
	public float getOi_price() {
		return oi_price;
	}
	public void setOi_price(float oi_price) {
		this.oi_price = oi_price;
	}
	
	/**
	 * Creates and stores an empty list on first call, so it never returns null and additions to
	 * the returned list stay in this bean.
	 */
	public List<String> getDates() {
		if(this.dates == null){
			this.dates = new ArrayList<String>();
		}
		return dates;
	}
	public void setDates(List<String> dates) {
		this.dates = dates;
	}
	
	/**
	 * Replaces the stored strings with the given dates formatted using the pattern yyyy-MM-dd.
	 */
	public void setDateList(List<Date> dates){
		this.dates = TimeUtil.convertStringTimeListByDate(dates, "yyyy-MM-dd");
	}
	
	public List<Date> getDateList(){
		return TimeUtil.convertDateListByStringTime(getDates(), "yyyy-MM-dd");
	}
	
	/**
	 * Overloads rather than overrides Object.equals, so List.contains or List.remove will not call
	 * it. It matches on oi_id, oi_type, oi_person and the dates. Dates are compared by size plus
	 * mutual containsAll, so order is ignored and ["x","x","y"] equals ["x","y","y"]. oi_id and
	 * both date lists must be non-null, since dates is read directly rather than through getDates.
	 */
	public boolean equals(OrderChildItemBean another){
		return this.oi_id.equals(another.getOi_id()) && this.oi_type==another.getOi_type() && this.oi_person==another.getOi_person()
				&& this.dates.size() == another.dates.size() && this.dates.containsAll(another.dates)&&another.dates.containsAll(this.dates);
	}
	
}
