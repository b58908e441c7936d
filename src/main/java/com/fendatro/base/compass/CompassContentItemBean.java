/*
 * Holds one display row of a guide for CompassHelpActivity's list: which guide it belongs to, its
 * position, a type code and its text. CompassHelpActivity sets type 2 on the title row and type 1
 * on each body row.
 */
package com.fendatro.base.compass;

public class CompassContentItemBean {
	private int compass_id;//指南id
	private int compass_index;//指南内容序号
	private int compass_type;//指南内容类型
	private String compass_content;//指南内容
	
	public int getCompass_id() {
		return compass_id;
	}
	public void setCompass_id(int compass_id) {
		this.compass_id = compass_id;
	}
	
	public int getCompass_index() {
		return compass_index;
	}
	public void setCompass_index(int compass_index) {
		this.compass_index = compass_index;
	}
	
	public int getCompass_type() {
		return compass_type;
	}
	public void setCompass_type(int compass_type) {
		this.compass_type = compass_type;
	}
	
	public String getCompass_content() {
		return compass_content;
	}
	public void setCompass_content(String compass_content) {
		this.compass_content = compass_content;
	}

}
