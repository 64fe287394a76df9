/*
 * Gson-filled wrapper whose only field is a photo number kept as a String.
 */
package com.raldetix.ttalbum.model;

import java.io.Serializable;

/**
 * 标签下的照片编号
 */
public class LabelPhotoList implements Serializable {

	private static final long serialVersionUID = 1L;

	private String photoNo;

	public String getPhotoNo() {
		return photoNo;
	}
}
