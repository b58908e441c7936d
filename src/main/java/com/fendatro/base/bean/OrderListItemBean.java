/*
 * Summarizes one order for list display: the two parties, dates, payment and price text, contact
 * details, status, and an rm_id that packs a remark type and an id. Besides accessors, it trims
 * the date strings to their year-month-day part and sorts orders newest first by creation time. It
 * also splits rm_id into a type, matching RM_TYPE_COMPLAIN (complaint) or RM_TYPE_COMMENT
 * (comment), and the id after the dash.
 */
package com.fendatro.base.bean;

import com.dalnotra.util.AbStrUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class OrderListItemBean extends BaseObjectBean implements Comparable<OrderListItemBean>{
	
	/**
	 * Values that getRmType can return for the prefix of rm_id; -1 there means no type could be
	 * read.
	 */
	public static final int RM_TYPE_COMPLAIN = 0; // 投诉
	public static final int RM_TYPE_COMMENT = 1;// 评价
	private static final long serialVersionUID = 3687939861002482141L;
	
	private String od_id;
	private String od_user;
	private String od_guide;
	private String od_start;
	private String od_end;
	private int od_days;
	private String od_paytype;
	private String od_payid;
	private String od_billno;
	/**
	 * Price and total are kept as strings, with the currency in od_currency; no arithmetic is done
	 * on them here.
	 */
	private String od_price;
	private String od_currency;
	private String od_total;
	private int od_refund;
	/**
	 * Creation time that compareTo orders by; od_utime plays no part in ordering.
	 */
	private long od_ctime;
	private long od_utime;
	private String od_note;
	private String user_name;
	private String guide_name;
	private String user_avatar;
	private String guide_avatar;
	private int od_status;

	private String od_phone;
	private String od_phone2;
	private String od_qq;
	private String od_wechat;
	private String od_email;
	/**
	 * Packed as type-id, for example "1-42". The part before the dash is read by getRmType and the
	 * part after it by getRmId.
	 */
	private String rm_id;
	
	private String od_area;
	private String orderDetailJson;
	/**
	 * Starts true for a newly built instance; setServerOverdue changes it.
	 */
	private boolean isServerOverdue = true; 
	
	public String getOd_id() {
		return od_id;
	}
	public void setOd_id(String od_id) {
		this.od_id = od_id;
	}
	public String getOd_user() {
		return od_user;
	}
	public void setOd_user(String od_user) {
		this.od_user = od_user;
	}
	public String getOd_guide() {
		return od_guide;
	}
	public void setOd_guide(String od_guide) {
		this.od_guide = od_guide;
	}
	public String getOd_start() {
		return od_start;
	}
	public void setOd_start(String od_start) {
		this.od_start = od_start;
	}
	public String getOd_end() {
		return od_end;
	}
	public void setOd_end(String od_end) {
		this.od_end = od_end;
	}
	public int getOd_days() {
		return od_days;
	}
	public void setOd_days(int od_days) {
		this.od_days = od_days;
	}
	public String getOd_paytype() {
		return od_paytype;
	}
	public void setOd_paytype(String od_paytype) {
		this.od_paytype = od_paytype;
	}
	public String getOd_payid() {
		return od_payid;
	}
	public void setOd_payid(String od_payid) {
		this.od_payid = od_payid;
	}
	public String getOd_billno() {
		return od_billno;
	}
	public void setOd_billno(String od_billno) {
		this.od_billno = od_billno;
	}
	public String getOd_price() {
		return od_price;
	}
	public void setOd_price(String od_price) {
		this.od_price = od_price;
	}
	public String getOd_currency() {
		return od_currency;
	}
	public void setOd_currency(String od_currency) {
		this.od_currency = od_currency;
	}
	public String getOd_total() {
		return od_total;
	}
	public void setOd_total(String od_total) {
		this.od_total = od_total;
	}
	public int getOd_refund() {
		return od_refund;
	}
	public void setOd_refund(int od_refund) {
		this.od_refund = od_refund;
	}
	public long getOd_ctime() {
		return od_ctime;
	}
	public void setOd_ctime(long od_ctime) {
		this.od_ctime = od_ctime;
	}
	public long getOd_utime() {
		return od_utime;
	}
	public void setOd_utime(long od_utime) {
		this.od_utime = od_utime;
	}
	public String getOd_note() {
		return od_note;
	}
	public void setOd_note(String od_note) {
		this.od_note = od_note;
	}
	public int getOd_status() {
		return od_status;
	}
	public void setOd_status(int od_status) {
		this.od_status = od_status;
	}
	
	public String getRm_id() {
		return rm_id;
	}
	public void setRm_id(String rm_id) {
		this.rm_id = rm_id;
	}
	
	public boolean isServerOverdue() {
		return isServerOverdue;
	}
	public void setServerOverdue(boolean isServerOverdue) {
		this.isServerOverdue = isServerOverdue;
	}
	public String getOd_phone() {
		return od_phone;
	}
	public void setOd_phone(String od_phone) {
		this.od_phone = od_phone;
	}
	public String getOd_phone2() {
		return od_phone2;
	}
	public void setOd_phone2(String od_phone2) {
		this.od_phone2 = od_phone2;
	}
	public String getOd_qq() {
		return od_qq;
	}
	public void setOd_qq(String od_qq) {
		this.od_qq = od_qq;
	}
	public String getOd_wechat() {
		return od_wechat;
	}
	public void setOd_wechat(String od_wechat) {
		this.od_wechat = od_wechat;
	}
	public String getOd_email() {
		return od_email;
	}
	public void setOd_email(String od_email) {
		this.od_email = od_email;
	}
	public String getUser_name() {
		return user_name;
	}
	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}
	public String getGuide_name() {
		return guide_name;
	}
	public void setGuide_name(String guide_name) {
		this.guide_name = guide_name;
	}
	public String getUser_avatar() {
		return user_avatar;
	}
	public void setUser_avatar(String user_avatar) {
		this.user_avatar = user_avatar;
	}
	public String getGuide_avatar() {
		return guide_avatar;
	}
	public void setGuide_avatar(String guide_avatar) {
		this.guide_avatar = guide_avatar;
	}
	public String getOrderDetailJson() {
		return orderDetailJson;
	}
	public void setOrderDetailJson(String orderDetailJson) {
		this.orderDetailJson = orderDetailJson;
	}
	
	/**
	 * Returns the first run of four digits, dash, two digits, dash, two digits found anywhere in
	 * od_start, so a value carrying a time after the date loses the time. A null or empty
	 * od_start, or one without such a run, comes back unchanged. The pattern is compiled again on
	 * every call.
	 */
	public String getOdStartYMD(){
		if(!AbStrUtil.isEmpty(od_start)){
			Pattern p = Pattern.compile("\\d{4}-\\d{2}-\\d{2}");  
			Matcher m = p.matcher(od_start);  
			if(m.find()){
				return m.group();
			}
		}
		return od_start;
	}
	
	/**
	 * Same extraction as getOdStartYMD, applied to od_end.
	 */
	public String getOdEndYMD(){
		if(!AbStrUtil.isEmpty(od_end)){
			Pattern p = Pattern.compile("\\d{4}-\\d{2}-\\d{2}");  
			Matcher m = p.matcher(od_end);  
			if(m.find()){
				return m.group();
			}
		}
		return od_end;
	}
	
	/**
	 * Sorts newest first: an order with ctime 300 compared to one with 100 gives -200, so it comes
	 * before. The long difference is cast to int, so gaps beyond the int range wrap and may flip
	 * the order.
	 */
	@Override
	public int compareTo(OrderListItemBean another) {
		return (int) (another.getOd_ctime()-this.getOd_ctime());
	}
	public String getOd_area() {
		return od_area;
	}
	public void setOd_area(String od_area) {
		this.od_area = od_area;
	}
	
	/**
	 * Parses the text before the first dash: "1-42" gives 1 (RM_TYPE_COMMENT) and "0-42" gives 0.
	 * A null or empty rm_id, or a non-numeric prefix, leaves -1. The NumberFormatException is
	 * printed, not thrown.
	 */
	public int getRmType(){
		int rmType = -1;// rm_id 可能为空或格式不对
		if(!AbStrUtil.isEmpty(rm_id)){
			try {
				rmType = Integer.valueOf(rm_id.split("-")[0]);
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		}
		return rmType;
	}
	
	/**
	 * Returns the text between the first and second dash, so "1-42" gives "42" and "0-a-b" gives
	 * "a". A null or empty rm_id is returned as is. A non-empty value without a dash throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public String getRmId(){
		return AbStrUtil.isEmpty(rm_id) ? rm_id : rm_id.split("-")[1];
	}
}
