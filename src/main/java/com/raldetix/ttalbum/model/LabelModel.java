/*
 * Gson fills labelList by field name, and it stays null when the reply has no such key.
 */
package com.raldetix.ttalbum.model;

import java.io.Serializable;
import java.util.List;

/**
 * 标签列表，服务器返回 {"labelList":[...]}
 */
public class LabelModel implements Serializable {

	private static final long serialVersionUID = 1L;

	private List<LabelList> labelList;

	public List<LabelList> getLabelList() {
		return labelList;
	}
}
