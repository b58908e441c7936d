/*
 * Plain serializable holder for a reply record: String fields with getters and setters only. It
 * does not extend BaseObjectBean, so it has no code or error fields, no isSuccess and no JSON
 * helpers. Any parsing into it must be done by the caller.
 */
package com.fendatro.base.bean;

import java.io.Serializable;

/**
 * There is no explicit serialVersionUID, so Java computes one from the class structure. Changing
 * the fields can stop older serialized copies from loading.
 */
public class CommentReplyBean implements Serializable{

	private String rm_id;
	
	private String rm_byid;
	
	private String od_id;
	
	private String ser_id;
	
	private String user_id;
	
	private String rm_content;
	
	/**
	 * There are four fixed photo slots rather than a list, so a fifth photo would need a new field
	 * and new accessors.
	 */
	private String rm_photo1;
	
	private String rm_photo2;
	
	private String rm_photo3;
	
	private String rm_photo4;
	
	/**
	 * The time and status are kept as raw strings, with no format checks.
	 */
	private String rm_time;
	
	private String rm_status;

	public String getRm_id() {
		return rm_id;
	}

	public void setRm_id(String rm_id) {
		this.rm_id = rm_id;
	}

	public String getRm_byid() {
		return rm_byid;
	}

	public void setRm_byid(String rm_byid) {
		this.rm_byid = rm_byid;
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

	public String getRm_photo1() {
		return rm_photo1;
	}

	public void setRm_photo1(String rm_photo1) {
		this.rm_photo1 = rm_photo1;
	}

	public String getRm_photo2() {
		return rm_photo2;
	}

	public void setRm_photo2(String rm_photo2) {
		this.rm_photo2 = rm_photo2;
	}

	public String getRm_photo3() {
		return rm_photo3;
	}

	public void setRm_photo3(String rm_photo3) {
		this.rm_photo3 = rm_photo3;
	}

	public String getRm_photo4() {
		return rm_photo4;
	}

	public void setRm_photo4(String rm_photo4) {
		this.rm_photo4 = rm_photo4;
	}

	public String getRm_time() {
		return rm_time;
	}

	public void setRm_time(String rm_time) {
		this.rm_time = rm_time;
	}

	public String getRm_status() {
		return rm_status;
	}

	public void setRm_status(String rm_status) {
		this.rm_status = rm_status;
	}
	
}
