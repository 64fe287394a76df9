/*
 * Only bitmap and bitmapId have setters, so swaps move a picture and its number together while the
 * slot number stays fixed; the puzzle counts as solved when every slot shows its own number.
 */
package com.raldetix.ttalbum.jigsaw;

import android.graphics.Bitmap;

/**
 * 拼图小块：itemId 为小块在棋盘上的位置，bitmapId 为当前显示的图片块编号
 */
public class ItemBean {

	private int itemId;
	private int bitmapId;
	private Bitmap bitmap;

	public ItemBean(int itemId, int bitmapId, Bitmap bitmap) {
		this.itemId = itemId;
		this.bitmapId = bitmapId;
		this.bitmap = bitmap;
	}

	public int getItemId() {
		return itemId;
	}

	public int getBitmapId() {
		return bitmapId;
	}

	public void setBitmapId(int bitmapId) {
		this.bitmapId = bitmapId;
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}
}
