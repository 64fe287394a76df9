/*
 * Prepares a jigsaw picture: scales an image to fit a box, then cuts it into a square grid of
 * pieces stored in GameUtil's shared list.
 */
package com.raldetix.ttalbum.jigsaw;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;

/**
 * 拼图图片处理：缩放、切块
 */
public class ImagesUtil {

	/**
	 * 等比缩放图片，使其刚好放进 newWidth x newHeight
	 */
	public Bitmap resizeBitmap(float newWidth, float newHeight, Bitmap bitmap) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		// Example: 400x300 into 200x200 gives min(0.5, 0.67) = 0.5, so 200x150; a box larger than
		// the picture enlarges it.
		float scale = Math.min(newWidth / width, newHeight / height);
		Matrix matrix = new Matrix();
		matrix.postScale(scale, scale);
		return Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
	}

	/**
	 * 把图片切成 type x type 个小块，按行放入 GameUtil.mItemBeans，编号从1开始
	 */
	public void createInitBitmaps(int type, Bitmap picSelected, Context context) {
		GameUtil.mItemBeans.clear();
		// Integer division drops leftovers: 301 px wide with type 3 gives 100 px pieces, and the
		// last pixel column is not used.
		int itemWidth = picSelected.getWidth() / type;
		int itemHeight = picSelected.getHeight() / type;
		for (int i = 0; i < type; i++) {
			for (int j = 0; j < type; j++) {
				Bitmap bitmap = Bitmap.createBitmap(picSelected, j * itemWidth,
						i * itemHeight, itemWidth, itemHeight);
				// With type 3, row 1, column 2 gets 1*3 + 2 + 1 = 6; both ids start equal, so the
				// board starts solved.
				int id = i * type + j + 1;
				GameUtil.mItemBeans.add(new ItemBean(id, id, bitmap));
			}
		}
	}
}
