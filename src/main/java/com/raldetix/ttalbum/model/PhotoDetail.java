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

	public void setDistinguish(String distinguish) {
		this.distinguish = distinguish;
	}

	public String getRecommend() {
		return recommend;
	}

	public void setRecommend(String recommend) {
		this.recommend = recommend;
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

	public String getInteraction() {
		return interaction;
	}

	public void setInteraction(String interaction) {
		this.interaction = interaction;
	}
}
