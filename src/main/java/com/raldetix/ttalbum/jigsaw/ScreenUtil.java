/*
 * Reads the default display's metrics into a new DisplayMetrics on each call, and CommonUtil takes
 * its pixel width, height and size from it.
 */
package com.raldetix.ttalbum.jigsaw;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

/**
 * 屏幕尺寸工具类
 */
public class ScreenUtil {

	/**
	 * 获取屏幕的宽高（px）
	 */
	public static DisplayMetrics getScreenSize(Context context) {
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics metrics = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(metrics);
		return metrics;
	}
}
