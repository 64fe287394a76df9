/*
 * Loads and prepares photos within a bounded size. Each decode runs twice: first for the
 * dimensions only, then with a power-of-two sample size from computeSampleSize, so the result
 * stays near 800x480 or below. comp first re-encodes an in-memory bitmap as JPEG, and the rotation
 * helpers turn pictures upright using the EXIF orientation of the file at the given path.
 */
package com.raldetix.ttalbum.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * 图片处理工具类：按比例压缩、按EXIF方向旋转
 */
public class BitmapUtil {

	/** 压缩后长边的最大值 */
	private static final int MAX_LONG_SIDE = 800;
	/** 压缩后短边的最大值 */
	private static final int MAX_SHORT_SIDE = 480;

	/**
	 * 按尺寸压缩读取图片（不超过 800x480 左右），图片无法解码时返回 null
	 */
	public static Bitmap getimage(String path) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// 只读取尺寸
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		// A missing or non-image file leaves the bounds non-positive, so null is returned before a
		// full decode.
		if (opts.outWidth <= 0 || opts.outHeight <= 0) {
			return null;
		}
		opts.inSampleSize = computeSampleSize(opts.outWidth, opts.outHeight);
		opts.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, opts);
	}

	/**
	 * 上传前压缩：先按质量压缩到字节流，再按尺寸采样解码，最后按原图的EXIF方向摆正
	 */
	public static Bitmap comp(Bitmap image, String path) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		image.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		// 大于1M时降低质量，避免解码时内存溢出
		if (baos.size() / 1024 > 1024) {
			baos.reset();
			image.compress(Bitmap.CompressFormat.JPEG, 50, baos);
		}
		byte[] data = baos.toByteArray();
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeByteArray(data, 0, data.length, opts);
		opts.inSampleSize = computeSampleSize(opts.outWidth, opts.outHeight);
		opts.inJustDecodeBounds = false;
		Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, opts);
		if (bitmap == null) {
			return null;
		}
		// EXIF is read from path, not from the bitmap, so image must hold that file's pixels in
		// their stored, unrotated orientation.
		return adjustBitmapOrientation(bitmap, path);
	}

	/**
	 * 按图片文件的EXIF方向旋转，没有方向信息或读不到文件时原样返回
	 */
	public static Bitmap adjustBitmapOrientation(Bitmap bitmap, String path) {
		// 不限尺寸，只旋转
		return adjustBitmapOrientation(bitmap, path, Integer.MAX_VALUE, Integer.MAX_VALUE);
	}

	/**
	 * 按EXIF方向旋转，并等比缩小到 maxWidth x maxHeight 以内
	 */
	public static Bitmap adjustBitmapOrientation(Bitmap bitmap, String path,
			int maxWidth, int maxHeight) {
		int degree = readPictureDegree(path);
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		// 旋转90/270度后宽高互换
		int rotatedWidth = (degree == 90 || degree == 270) ? height : width;
		int rotatedHeight = (degree == 90 || degree == 270) ? width : height;
		// Example: 800x600 with EXIF 90 and a 480x480 limit rotates to 600x800, scale is min(0.8,
		// 0.6) = 0.6, and the result is 360x480.
		float scale = Math.min((float) maxWidth / rotatedWidth,
				(float) maxHeight / rotatedHeight);
		// 只缩小不放大
		if (scale > 1f) {
			scale = 1f;
		}
		if (degree == 0 && scale == 1f) {
			// The caller may get back the very instance it passed in, so it must not recycle the
			// input without checking.
			return bitmap;
		}
		Matrix matrix = new Matrix();
		matrix.postRotate(degree);
		matrix.postScale(scale, scale);
		return Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
	}

	/**
	 * 读取图片的旋转角度（0、90、180、270）
	 */
	private static int readPictureDegree(String path) {
		int degree = 0;
		try {
			ExifInterface exif = new ExifInterface(path);
			int orientation = exif.getAttributeInt(
					ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				degree = 90;
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				degree = 180;
				break;
			case ExifInterface.ORIENTATION_ROTATE_270:
				degree = 270;
				break;
			// Flipped and transposed orientations fall here and count as 0.
			default:
				break;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return degree;
	}

	/**
	 * 计算采样率（2的幂），使长边不超过800、短边不超过480
	 */
	private static int computeSampleSize(int width, int height) {
		int longSide = Math.max(width, height);
		int shortSide = Math.min(width, height);
		int sampleSize = 1;
		while (longSide / sampleSize > MAX_LONG_SIDE
				|| shortSide / sampleSize > MAX_SHORT_SIDE) {
			// Example: 3264x2448 tries 1, 2 and 4 (816 is still above 800) and stops at 8, about
			// 408x306; non-positive sizes give 1.
			sampleSize *= 2;
		}
		return sampleSize;
	}
}
