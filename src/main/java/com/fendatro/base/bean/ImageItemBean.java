/*
 * Serializable holder for one image in three sizes, given as small, middle and big URLs, plus an
 * optional name and a sort key. It has no logic beyond its constructors and accessors.
 */
package com.fendatro.base.bean;

import java.io.Serializable;

/**
 * 图片Item
 * */
public class ImageItemBean implements Serializable{
	private static final long serialVersionUID = 3342797212012391717L;
	/**
	 * Sort key kept as a string; neither constructor sets it, so it stays null until setSort is
	 * called.
	 */
	private String sort;
	private String smallImageUrl;
	private String middleImageUrl;
	private String bigImageUrl;
	private String imageName;
	
	public ImageItemBean(){}
	
	/**
	 * Leaves imageName and sort null.
	 */
	public ImageItemBean (String smallImageUrl,String middleImageUrl, String bigImageUrl){
		this.smallImageUrl = smallImageUrl;
		this.middleImageUrl = middleImageUrl;
		this.bigImageUrl = bigImageUrl;
	}
	/**
	 * Same as the three-URL form, but also records the image name; sort still stays null.
	 */
	public ImageItemBean (String smallImageUrl,String middleImageUrl, String bigImageUrl,String imgName){
		this.smallImageUrl = smallImageUrl;
		this.middleImageUrl = middleImageUrl;
		this.bigImageUrl = bigImageUrl;
		this.imageName = imgName;
	}

	public String getSort() {
		return sort;
	}

	public void setSort(String sort) {
		this.sort = sort;
	}

	public String getSmallImageUrl() {
		return smallImageUrl;
	}

	public void setSmallImageUrl(String smallImageUrl) {
		this.smallImageUrl = smallImageUrl;
	}

	public String getMiddleImageUrl() {
		return middleImageUrl;
	}

	public void setMiddleImageUrl(String middleImageUrl) {
		this.middleImageUrl = middleImageUrl;
	}

	public String getBigImageUrl() {
		return bigImageUrl;
	}

	public void setBigImageUrl(String bigImageUrl) {
		this.bigImageUrl = bigImageUrl;
	}

	public String getImageName() {
		return imageName;
	}

	public void setImageName(String imageName) {
		this.imageName = imageName;
	}
	
}
