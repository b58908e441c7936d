/*
 * Holds one review record as plain fields with accessors. It inherits code, error, path and the
 * JSON factories from BaseObjectBean, so a response can be parsed straight into it with fromJson
 * or fromJson2Object. Gson matches JSON keys to these field names exactly, so a field renamed here
 * stops being filled. Beyond getters and setters the only logic is toString.
 */
package com.fendatro.base.bean;

/**
 * 评价回复实体类
 * 
 */
public class CommentListItemBean extends BaseObjectBean {
	/**
	 * Kept fixed so that stored serialized objects still load while the fields stay compatible.
	 */
	private static final long serialVersionUID = -7217768988974572940L;

	private String rm_id;

	private String rm_type;

	private String od_id;

	private String ser_id;

	private String user_id;
	
	private String rm_content;

	private String rm_reply;

	/**
	 * The three scores are floats filled by Gson from JSON numbers. A missing key leaves 0.0,
	 * which cannot be told apart from a real zero.
	 */
	private float rm_score1;

	private float rm_score2;

	private float rm_score3;

	/**
	 * rm_allsc is a String, unlike the three float scores, so any numeric use needs parsing by the
	 * caller.
	 */
	private String rm_allsc;

	private String rm_photo;

	/**
	 * Times are kept as the strings received, with no parsing or time zone handling.
	 */
	private String rm_ctime;

	private String rm_rtime;

	/**
	 * The status is a String and is compared as text, not as a number.
	 */
	private String rm_status;

	private String user_name;

	private String user_avatar;

	public String getRm_id() {
		return rm_id;
	}

	public void setRm_id(String rm_id) {
		this.rm_id = rm_id;
	}

	public String getRm_type() {
		return rm_type;
	}

	public void setRm_type(String rm_type) {
		this.rm_type = rm_type;
	}

	public String getOd_id() {
		return od_id;
	}

	public void setOd_id(String od_id) {
		this.od_id = od_id;
	}

	public String getSer_id() {
		return ser_id;
	}

	public void setSer_id(String ser_id) {
		this.ser_id = ser_id;
	}

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public String getRm_content() {
		return rm_content;
	}

	public void setRm_content(String rm_content) {
		this.rm_content = rm_content;
	}

	public String getRm_reply() {
		return rm_reply;
	}

	public void setRm_reply(String rm_reply) {
		this.rm_reply = rm_reply;
	}

	public float getRm_score1() {
		return rm_score1;
	}

	public void setRm_score1(float rm_score1) {
		this.rm_score1 = rm_score1;
	}

	public float getRm_score2() {
		return rm_score2;
	}

	public void setRm_score2(float rm_score2) {
		this.rm_score2 = rm_score2;
	}

	public float getRm_score3() {
		return rm_score3;
	}

	public void setRm_score3(float rm_score3) {
		this.rm_score3 = rm_score3;
	}

	public String getRm_allsc() {
		return rm_allsc;
	}

	public void setRm_allsc(String rm_allsc) {
		this.rm_allsc = rm_allsc;
	}

	public String getRm_photo() {
		return rm_photo;
	}

	public void setRm_photo(String rm_photo) {
		this.rm_photo = rm_photo;
	}

	public String getRm_ctime() {
		return rm_ctime;
	}

	public void setRm_ctime(String rm_ctime) {
		this.rm_ctime = rm_ctime;
	}

	public String getRm_rtime() {
		return rm_rtime;
	}

	public void setRm_rtime(String rm_rtime) {
		this.rm_rtime = rm_rtime;
	}

	public String getRm_status() {
		return rm_status;
	}

	public void setRm_status(String rm_status) {
		this.rm_status = rm_status;
	}

	public String getUser_name() {
		return user_name;
	}

	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}

	public String getUser_avatar() {
		return user_avatar;
	}

	public void setUser_avatar(String user_avatar) {
		this.user_avatar = user_avatar;
	}

	/**
	 * Lists only this class's own fields, not the inherited code, error and path. A null field
	 * prints as "null".
	 */
	@Override
	public String toString() {
		return "CommentListItemBean [rm_id=" + rm_id + ", rm_type=" + rm_type + ", od_id="
				+ od_id + ", ser_id=" + ser_id + ", user_id=" + user_id
				+ ", rm_content=" + rm_content + ", rm_reply=" + rm_reply
				+ ", rm_score1=" + rm_score1 + ", rm_score2=" + rm_score2
				+ ", rm_score3=" + rm_score3 + ", rm_allsc=" + rm_allsc
				+ ", rm_photo=" + rm_photo + ", rm_ctime=" + rm_ctime
				+ ", rm_rtime=" + rm_rtime + ", rm_status=" + rm_status
				+ ", user_name=" + user_name + ", user_avatar=" + user_avatar
				+ "]";
	}
	
}
