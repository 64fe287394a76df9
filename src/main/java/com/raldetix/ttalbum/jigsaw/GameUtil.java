/*
 * Holds the jigsaw board as one shared static list of pieces and changes it in place. Swapping
 * moves images between slots, shuffling randomizes them, and the success check compares each slot
 * with the image it shows. The list must be filled, for example by ImagesUtil.createInitBitmaps,
 * before shuffling or checking.
 */
package com.raldetix.ttalbum.jigsaw;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * 拼图游戏工具类：交换、打乱、判断是否完成
 */
public class GameUtil {

	// 游戏小块集合
	public static List<ItemBean> mItemBeans = new ArrayList<ItemBean>();

	// 第一次点击选中的小块
	public static ItemBean mBlankItemBean;

	/**
	 * 交换两个小块显示的图片（位置 itemId 不变）
	 */
	public static void swapItems(ItemBean from, ItemBean blank) {
		Bitmap tempBitmap = from.getBitmap();
		int tempBitmapId = from.getBitmapId();
		from.setBitmap(blank.getBitmap());
		from.setBitmapId(blank.getBitmapId());
		blank.setBitmap(tempBitmap);
		blank.setBitmapId(tempBitmapId);
	}

	/**
	 * 是否拼图成功：每个小块的图片编号都与位置编号相同
	 */
	public static boolean isJigsawSuccess() {
		// An empty board counts as solved.
		for (ItemBean item : mItemBeans) {
			if (item.getBitmapId() != item.getItemId()) {
				return false;
			}
		}
		return true;
	}

	/**
	 * 随机打乱小块，直到不是已拼好的状态
	 */
	public static void getPuzzleGenerator() {
		Random random = new Random();
		int size = mItemBeans.size();
		// The pass is repeated while the result still equals the solved board; with 0 or 1 pieces
		// it stops after one pass.
		do {
			// Fisher-Yates pass: slot i takes the image of a random slot 0..i, and i == j leaves
			// it unchanged.
			for (int i = size - 1; i > 0; i--) {
				int j = random.nextInt(i + 1);
				swapItems(mItemBeans.get(i), mItemBeans.get(j));
			}
		} while (size > 1 && isJigsawSuccess());
	}
}
