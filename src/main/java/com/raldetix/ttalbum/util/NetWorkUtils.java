/*
 * Reports connectivity from the active network only: no active network, or one not yet connected,
 * counts as no network.
 */
package com.raldetix.ttalbum.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络状态工具类
 */
public class NetWorkUtils {

	/** 网络不可用 */
	public static final int NET_NOT_PREPARE = -1;

	/**
	 * 获取当前网络状态：无可用网络返回 NET_NOT_PREPARE，否则返回网络类型（ConnectivityManager.TYPE_XXX）
	 */
	public static int getNetState(Context context) {
		NetworkInfo info = getActiveNetworkInfo(context);
		if (info == null || !info.isConnected()) {
			return NET_NOT_PREPARE;
		}
		// A ConnectivityManager type constant such as TYPE_WIFI or TYPE_MOBILE.
		return info.getType();
	}

	/**
	 * 当前是否连接的是WiFi
	 */
	public static boolean isWifiEnabled(Context context) {
		NetworkInfo info = getActiveNetworkInfo(context);
		// False while the network is still connecting, even on WiFi.
		return info != null && info.isConnected()
				&& info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	private static NetworkInfo getActiveNetworkInfo(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		return cm.getActiveNetworkInfo();
	}
}
