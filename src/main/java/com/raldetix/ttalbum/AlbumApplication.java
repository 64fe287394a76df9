/*
 * Sets up the Universal Image Loader singleton once per process, at application start and before
 * any activity runs, so every later displayImage call finds it ready.
 */
package com.raldetix.ttalbum;

import android.app.Application;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * 应用入口，初始化图片加载框架
 */
public class AlbumApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		// 初始化 Universal Image Loader
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
	}
}
