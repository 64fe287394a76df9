/*
 * Small static helpers used across screens: app version lookup, screen size through ScreenUtil, dp
 * to px, a translucent message dialog, text sharing through the system chooser, short toasts and
 * the app's private preferences. The fixed preferences name is their only state.
 */
package com.raldetix.ttalbum.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.raldetix.ttalbum.R;
import com.raldetix.ttalbum.jigsaw.ScreenUtil;

/**
 * 通用工具类
 */
public class CommonUtil {

	/** SharedPreferences 文件名 */
	private static final String SP_NAME = "ttalbum";

	/**
	 * 获取应用的版本名，取不到时返回 ""
	 */
	public static String getAppVersionName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// Reached only when the package manager cannot find this package, so callers get an empty
		// string rather than null.
		return "";
	}

	/**
	 * 屏幕宽度（px）
	 */
	public static int getWindowWidth(Activity activity) {
		return ScreenUtil.getScreenSize(activity).widthPixels;
	}

	/**
	 * 屏幕高度（px）
	 */
	public static int getWindowHeight(Activity activity) {
		return ScreenUtil.getScreenSize(activity).heightPixels;
	}

	/**
	 * 屏幕尺寸，x 为宽，y 为高（px）
	 */
	public static Point getScreenSize(Activity activity) {
		DisplayMetrics dm = ScreenUtil.getScreenSize(activity);
		return new Point(dm.widthPixels, dm.heightPixels);
	}

	/**
	 * dp 转 px
	 */
	public static int dip2px(Context context, float dpValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the int cast rounds positive values to nearest: 3 dp at density 1.5 is
		// 4.5 + 0.5 = 5 px.
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * Activity 切换动画
	 */
	public static void activityChangedAnimation(Activity activity, int enterAnim, int exitAnim) {
		activity.overridePendingTransition(enterAnim, exitAnim);
	}

	/**
	 * 半透明提示对话框
	 * 
	 * @param text 显示的文字
	 * @param cancelable 是否可取消
	 * @param width 对话框宽度
	 */
	public static Dialog getAlphaDialog(Context context, String text, boolean cancelable, int width) {
		Dialog dialog = new Dialog(context, R.style.AlphaDialog);
		// Inflated with no parent, so the layout root's own size attributes are dropped, and the
		// width set below decides the dialog's size.
		View view = LayoutInflater.from(context).inflate(R.layout.alpha_dialog, null);
		TextView tv = (TextView) view.findViewById(R.id.tv_alpha_dialog);
		tv.setText(text);
		dialog.setContentView(view);
		dialog.setCancelable(cancelable);
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		lp.width = width; // 设置宽度
		// The attributes are written back after setContentView; width is in pixels, for example
		// from dip2px or getWindowWidth.
		dialog.getWindow().setAttributes(lp);
		return dialog;
	}

	/**
	 * 分享（系统分享）
	 */
	public static void showShare(Activity activity) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		// Only the app name is shared, with no link or image attached.
		intent.putExtra(Intent.EXTRA_TEXT, activity.getString(R.string.app_name));
		activity.startActivity(Intent.createChooser(intent, "分享"));
	}

	/**
	 * 分享链接（系统分享），标题作为主题，内容和链接作为正文
	 */
	public static void showSDKShare(Context context, String url, String imagePath, String title, String content) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, title);
		// Content and url are joined by one space, and a null content or url appears as the text
		// null.
		intent.putExtra(Intent.EXTRA_TEXT, content + " " + url);
		Intent chooser = Intent.createChooser(intent, "分享");
		// 非 Activity 的 Context 启动需要 NEW_TASK
		if (!(context instanceof Activity)) {
			chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(chooser);
	}

	public static void toast(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 应用的 SharedPreferences
	 */
	public static SharedPreferences getSP(Context context) {
		// Every call opens the same private file, so all callers share one set of keys.
		return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
	}
}
