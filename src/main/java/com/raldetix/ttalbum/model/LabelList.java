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

	public void setLabelName(String labelName) {
		this.labelName = labelName;
	}

	public String getLabelNo() {
		return labelNo;
	}

	public void setLabelNo(String labelNo) {
		this.labelNo = labelNo;
	}

	public List<LabelPhotoList> getPhotoList() {
		return photoList;
	}

	public void setPhotoList(List<LabelPhotoList> photoList) {
		this.photoList = photoList;
	}
}
