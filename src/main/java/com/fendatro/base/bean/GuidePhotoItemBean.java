/*
 * One album photo record. pt_id and pt_type join to form the image name, so 12 and jpg give
 * 12.jpg.
 */
package com.fendatro.base.bean;

import java.io.Serializable;

/**
 * 相册照片，图片名为 pt_id.pt_type
 */
public class GuidePhotoItemBean implements Serializable {
	private static final long serialVersionUID = 2222336427150727847L;

	private String al_id; // 相册ID，空为“添加”项
	private String pt_id; // 照片ID
	private String pt_type; // 扩展名

	public String getAl_id() {
		return al_id;
	}

	public String getPt_id() {
		return pt_id;
	}

	public String getPt_type() {
		return pt_type;
	}
}
