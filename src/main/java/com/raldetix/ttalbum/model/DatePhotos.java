/*
 * Groups local photos under one date string. The photo list starts empty and grows through add,
 * and getPhotos hands out the live list, not a copy.
 */
package com.raldetix.ttalbum.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 本地：同一日期的照片分组
 */
public class DatePhotos implements Serializable {

	private static final long serialVersionUID = 1L;

	private String date;
	private List<PhotoModel> photos = new ArrayList<PhotoModel>();

	public DatePhotos(String date) {
		this.date = date;
	}

	public String getDate() {
		return date;
	}

	public List<PhotoModel> getPhotos() {
		return photos;
	}

	// 添加一张照片到该日期
	public void add(PhotoModel photo) {
		photos.add(photo);
	}
}
