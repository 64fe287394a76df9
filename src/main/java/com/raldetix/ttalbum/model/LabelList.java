/*
 * Read-only holder that Gson fills from one label entry; a key missing from the JSON leaves its
 * field null, photoList included.
 */
package com.raldetix.ttalbum.model;

import java.io.Serializable;
import java.util.List;

/**
 * 一个标签及其包含的照片
 */
public class LabelList implements Serializable {

	private static final long serialVersionUID = 1L;

	private String labelName;
	private String labelNo;
	private List<LabelPhotoList> photoList;

	public String getLabelName() {
		return labelName;
	}

	public String getLabelNo() {
		return labelNo;
	}

	public List<LabelPhotoList> getPhotoList() {
		return photoList;
	}
}
