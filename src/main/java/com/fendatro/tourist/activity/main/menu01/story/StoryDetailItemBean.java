/*
 * Holds one block of a story as plain fields with getters and setters; StoryDetailAdapter reads
 * note_type to pick a row layout and note_content to fill it.
 */
package com.fendatro.tourist.activity.main.menu01.story;

public class StoryDetailItemBean {
	
	/**
	 * Values of note_type that StoryDetailAdapter maps to its photo, text and title view types 1,
	 * 2 and 3.
	 */
	public static final int TYPE_IMAGE = 1;
	public static final int TYPE_TEXT = 2;
	public static final int TYPE_TITLE = 3;
	private String note_id;
	private String note_byid;
	private int note_type;
	private String note_attr;
	/**
	 * Shown as text for title and text blocks, but passed to getPicUrl as a picture path for image
	 * blocks.
	 */
	private String note_content;
	private String note_color;
	private int note_sort;
	private int note_mode;
	
	public String getNote_id() {
		return note_id;
	}
	public void setNote_id(String note_id) {
		this.note_id = note_id;
	}
	public String getNote_byid() {
		return note_byid;
	}
	public void setNote_byid(String note_byid) {
		this.note_byid = note_byid;
	}
	public int getNote_type() {
		return note_type;
	}
	public void setNote_type(int note_type) {
		this.note_type = note_type;
	}
	public String getNote_attr() {
		return note_attr;
	}
	public void setNote_attr(String note_attr) {
		this.note_attr = note_attr;
	}
	public String getNote_content() {
		return note_content;
	}
	public void setNote_content(String note_content) {
		this.note_content = note_content;
	}
	public String getNote_color() {
		return note_color;
	}
	public void setNote_color(String note_color) {
		this.note_color = note_color;
	}
	public int getNote_sort() {
		return note_sort;
	}
	public void setNote_sort(int note_sort) {
		this.note_sort = note_sort;
	}
	public int getNote_mode() {
		return note_mode;
	}
	public void setNote_mode(int note_mode) {
		this.note_mode = note_mode;
	}
}
