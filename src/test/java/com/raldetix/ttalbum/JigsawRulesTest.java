package com.raldetix.ttalbum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.raldetix.ttalbum.jigsaw.GameUtil;
import com.raldetix.ttalbum.jigsaw.ImagesUtil;
import com.raldetix.ttalbum.jigsaw.ItemBean;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The jigsaw's rules: cutting, a shuffle that never starts solved, swapping, and success. */
@RunWith(RobolectricTestRunner.class)
public class JigsawRulesTest {

	private static void cut() {
		Bitmap picture = Bitmap.createBitmap(90, 60, Bitmap.Config.ARGB_8888);
		picture.setPixel(89, 59, Color.RED);
		new ImagesUtil().createInitBitmaps(3, picture, RuntimeEnvironment.getApplication());
	}

	@Test
	public void cuttingGivesNineTilesInPlaceInRowOrder() {
		cut();
		assertEquals(9, GameUtil.mItemBeans.size());
		ItemBean last = GameUtil.mItemBeans.get(8);
		assertEquals(9, last.getItemId());
		assertEquals(30, last.getBitmap().getWidth());
		assertEquals(20, last.getBitmap().getHeight());
		assertEquals(Color.RED, last.getBitmap().getPixel(29, 19));
		assertTrue(GameUtil.isJigsawSuccess());

		Bitmap resized = new ImagesUtil().resizeBitmap(300f, 100f, last.getBitmap());
		assertEquals(150, resized.getWidth());
		assertEquals(100, resized.getHeight());
	}

	@Test
	public void aShuffledGameNeverStartsSolvedAndSwapsSolveIt() {
		for (int round = 0; round < 50; round++) {
			cut();
			GameUtil.getPuzzleGenerator();
			assertFalse(GameUtil.isJigsawSuccess());
			Set<Integer> ids = new HashSet<Integer>();
			for (ItemBean item : GameUtil.mItemBeans) {
				ids.add(item.getBitmapId());
			}
			assertEquals(9, ids.size());
		}
		// Put each tile back by swapping it with the tile holding its picture.
		for (ItemBean place : GameUtil.mItemBeans) {
			for (ItemBean other : GameUtil.mItemBeans) {
				if (other.getBitmapId() == place.getItemId() && other != place) {
					Bitmap picture = other.getBitmap();
					GameUtil.swapItems(place, other);
					assertEquals(picture, place.getBitmap());
				}
			}
		}
		assertTrue(GameUtil.isJigsawSuccess());
	}
}
