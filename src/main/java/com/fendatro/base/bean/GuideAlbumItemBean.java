/*
 * Serializable record for a guide's photo album, holding its id, name, type, photo count, cover
 * and owner. The name and the cover are the only fields with setters.
 */
package com.fendatro.base.bean;

import java.io.Serializable;

/**
 * 导游相册
 */
public class GuideAlbumItemBean implements Serializable {
	private static final long serialVersionUID = -4297869013252296710L;

	private String al_id; // 相册ID，空为“添加”项
	private String al_name; // 名称
	private int al_type; // 0自定义 2客户 4车辆
	private int al_count; // 照片数
	private String al_face; // 封面
	private String user_id; // 导游ID

	public String getAl_id() {
		return al_id;
	}

	public String getAl_name() {
		return al_name;
	}

	public void setAl_name(String al_name) {
		this.al_name = al_name;
	}

	public int getAl_type() {
		return al_type;
	}

	public int getAl_count() {
		return al_count;
	}

	public String getAl_face() {
		return al_face;
	}

	public void setAl_face(String al_face) {
		this.al_face = al_face;
	}

	public String getUser_id() {
		return user_id;
	}

	public GuideAlbumItemBean() {
	}

	/**
	 * Lets a list insert an item with only the id set, such as the add entry, and leaves every
	 * other field at its default.
	 */
	public GuideAlbumItemBean(String al_id) {
		this.al_id = al_id;
	}
}
