/*
 * Image upload reply carrying the stored image name.
 */
package com.fendatro.base.bean;

/**
 * 图片上传结果
 */
public class UploadResultBean extends BaseObjectBean {
	private static final long serialVersionUID = -1826262979416828481L;

	private String name; // 图片名

	public String getName() {
		return name;
	}
}
