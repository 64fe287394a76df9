/*
 * Plain data holder for one network image. RecommendGridViewAdapter passes getUrl straight to
 * Universal Image Loader, so url must be a full address it can load.
 */
package com.raldetix.ttalbum.model;

import java.io.Serializable;

/**
 * 推荐图片信息：宽、高、链接
 */
public class NetworkImageInfor implements Serializable {

	private static final long serialVersionUID = 1L;

	private int width;
	private int height;
	private String url;

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
