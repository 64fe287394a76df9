/*
 * Plain data holder for one cloud photo. Gson fills its fields by name through reflection, so
 * renaming a field stops that key from being parsed. Every field, width and height included, is a
 * String, so callers convert numbers themselves.
 */
package com.raldetix.ttalbum.model;

import java.io.Serializable;

/**
 * 云端照片实体，由 Gson 从服务器返回的 photoList 解析
 */
public class CloudPhoto implements Serializable {

	/**
	 * Fixed so that serialized copies stay readable after the class is edited.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Appended to the owning DateCloudPhotos' urlRoot to form the picture's address.
	 */
	private String photoName;
	private String buildTime;
	private String content;
	private String shopping;
	private String recommend;
	private String interaction;
	private String photoNo;
	private String label;
	private String labelNo;
	/**
	 * Width and height arrive as text; parse them before any size math, and expect null when the
	 * reply omits them.
	 */
	private String width;
	private String height;
	private String distinguish;

	public String getPhotoName() {
		return photoName;
	}

	public void setPhotoName(String photoName) {
		this.photoName = photoName;
	}

	public String getBuildTime() {
		return buildTime;
	}

	public void setBuildTime(String buildTime) {
		this.buildTime = buildTime;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getShopping() {
		return shopping;
	}

	public void setShopping(String shopping) {
		this.shopping = shopping;
	}

	public String getRecommend() {
		return recommend;
	}

	public void setRecommend(String recommend) {
		this.recommend = recommend;
	}

	public String getInteraction() {
		return interaction;
	}

	public void setInteraction(String interaction) {
		this.interaction = interaction;
	}

	public String getPhotoNo() {
		return photoNo;
	}

	public void setPhotoNo(String photoNo) {
		this.photoNo = photoNo;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public void setLabelNo(String labelNo) {
		this.labelNo = labelNo;
	}

	public String getWidth() {
		return width;
	}

	public void setWidth(String width) {
		this.width = width;
	}

	public String getHeight() {
		return height;
	}

	public void setHeight(String height) {
		this.height = height;
	}

	public String getDistinguish() {
		return distinguish;
	}
}
