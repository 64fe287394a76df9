/*
 * Has getters only, so its five String fields can be set only by reflection-based parsing or Java
 * deserialization, and any field not supplied stays null.
 */
package com.raldetix.ttalbum.model;

import java.io.Serializable;

/**
 * 照片详情（识别、推荐、文字、购物、电视互动链接）
 */
public class PhotoDetail implements Serializable {

	private static final long serialVersionUID = 1L;

	private String distinguish;
	private String recommend;
	private String content;
	private String shopping;
	private String interaction;

	public String getDistinguish() {
		return distinguish;
	}

	public String getRecommend() {
		return recommend;
	}

	public String getContent() {
		return content;
	}

	public String getShopping() {
		return shopping;
	}

	public String getInteraction() {
		return interaction;
	}
}
