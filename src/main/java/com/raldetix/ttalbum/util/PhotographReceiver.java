/*
 * Forwards the system camera's new-picture broadcast to one optional listener. bind and unbind
 * register it with a context and track that state, so a second bind or unbind does nothing.
 */
package com.raldetix.ttalbum.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * 监听系统相机拍照的广播
 */
public class PhotographReceiver extends BroadcastReceiver {

	/** 系统相机拍完新照片时发出的广播 */
	private static final String ACTION_NEW_PICTURE = "android.hardware.action.NEW_PICTURE";

	private OnSystemPhotographListener listener;
	// 是否已注册，避免重复注册
	private boolean isBind = false;

	@Override
	public void onReceive(Context context, Intent intent) {
		if (listener != null) {
			listener.onSystemPhotograph();
		}
	}

	/**
	 * 注册广播（已注册时不再重复注册）
	 */
	public void bind(Context context) {
		if (isBind) {
			return;
		}
		IntentFilter filter = new IntentFilter(ACTION_NEW_PICTURE);
		try {
			// The broadcast carries an image type, and a filter without a data type does not match
			// typed intents, so delivery depends on this line.
			filter.addDataType("image/*");
		} catch (IntentFilter.MalformedMimeTypeException e) {
			e.printStackTrace();
		}
		context.registerReceiver(this, filter);
		isBind = true;
	}

	/**
	 * 注销广播
	 */
	public void unbind(Context context) {
		if (isBind) {
			// Unregistering a receiver that is not registered throws IllegalArgumentException,
			// which the isBind check avoids; pass the same context used in bind.
			context.unregisterReceiver(this);
			isBind = false;
		}
	}

	public void setOnSystemPhotographListener(OnSystemPhotographListener listener) {
		this.listener = listener;
	}

	/**
	 * 系统拍照回调
	 */
	public interface OnSystemPhotographListener {
		void onSystemPhotograph();
	}
}
