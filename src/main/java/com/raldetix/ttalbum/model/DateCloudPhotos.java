/*
 * Groups the cloud photos of one date, and a picture's full address is urlRoot followed by that
 * photo's name.
 */
package com.raldetix.ttalbum.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 云端：同一日期的照片分组，urlRoot 为图片地址的根路径
 */
public class DateCloudPhotos implements Serializable {

	private static final long serialVersionUID = 1L;

	private String date;
	private String urlRoot;
	/**
	 * Starts as an empty list, so add works right after construction; setPhotos swaps in the
	 * caller's list, which add then mutates.
	 */
	private List<CloudPhoto> photos = new ArrayList<CloudPhoto>();

	public DateCloudPhotos(String date) {
		this.date = date;
	}

	public String getDate() {
		return date;
	}

	public List<CloudPhoto> getPhotos() {
		return photos;
	}

	public void setPhotos(List<CloudPhoto> photos) {
		this.photos = photos;
	}

	// 添加一张照片到该日期
	public void add(CloudPhoto photo) {
		photos.add(photo);
	}

	public String getUrlRoot() {
		return urlRoot;
	}

	public void setUrlRoot(String urlRoot) {
		this.urlRoot = urlRoot;
	}
}
