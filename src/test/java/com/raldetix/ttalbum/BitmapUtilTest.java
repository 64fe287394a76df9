/*
 * Checks BitmapUtil against JPEGs written by AppTestSupport.writeJpeg. getimage must sample a
 * large picture down and give null for bytes that do not decode. adjustBitmapOrientation must turn
 * a bitmap by the EXIF orientation stored in the file at the given path, and its four-argument
 * form must then scale the result to fit a box.
 */
package com.raldetix.ttalbum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.ExifInterface;

import com.raldetix.ttalbum.util.BitmapUtil;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** BitmapUtil on real JPEGs: sampling for the upload and the EXIF turn of the pictures shown. */
@RunWith(RobolectricTestRunner.class)
public class BitmapUtilTest {

	@Test
	public void getimageSamplesALargePictureDownAndRefusesANonPicture() throws Exception {
		File folder = AppTestSupport.tempDir("bitmaps");
		File large = AppTestSupport.writeJpeg(folder, "large.jpg", Color.BLUE, 1600, 900, 0);
		// For 1600x900 the expected sample is 800x450: both sides are halved, so the 16:9 ratio is
		// kept.
		Bitmap sampled = BitmapUtil.getimage(large.getPath());
		assertEquals(800, sampled.getWidth());
		assertEquals(450, sampled.getHeight());

		File text = new File(folder, "note.jpg");
		try (FileOutputStream out = new FileOutputStream(text)) {
			out.write("not a picture".getBytes("UTF-8"));
		}
		// The file has a .jpg name but holds plain text. getimage is expected to return null here
		// rather than throw.
		assertNull(BitmapUtil.getimage(text.getPath()));
	}

	@Test
	public void adjustBitmapOrientationTurnsByExifAndFitsWithin() throws Exception {
		File photo = AppTestSupport.writeJpeg(AppTestSupport.tempDir("bitmaps"), "turned.jpg", Color.GREEN, 80, 40, 0);
		ExifInterface exif = new ExifInterface(photo.getPath());
		exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
		exif.saveAttributes();
		// The bitmap passed in is a fresh 80x40 one with no link to the file. Only the file's EXIF
		// tag can decide the turn, so a 40x80 result shows the tag was read.
		Bitmap picture = Bitmap.createBitmap(80, 40, Bitmap.Config.ARGB_8888);

		Bitmap turned = BitmapUtil.adjustBitmapOrientation(picture, photo.getPath());
		assertEquals(40, turned.getWidth());
		assertEquals(80, turned.getHeight());

		Bitmap fitted = BitmapUtil.adjustBitmapOrientation(picture, photo.getPath(), 20, 20);
		// After the turn the picture is 40x80. Fitting it into 20x20 scales by 20/80 = 0.25, which
		// gives 10x20: the longer side meets the box and the ratio holds.
		assertEquals(10, fitted.getWidth());
		assertEquals(20, fitted.getHeight());
	}
}
