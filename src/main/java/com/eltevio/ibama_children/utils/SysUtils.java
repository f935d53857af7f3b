/*
 * Looks up the platform status_bar_height dimension by name and returns it in pixels, or 0 when
 * the resource id is not found.
 */
package com.eltevio.ibama_children.utils;

import android.app.Activity;

/**
 * 系统界面尺寸
 */
public class SysUtils {

	/** 状态栏高度（像素），取不到时为 0 */
	public static int getStatusHeight(Activity activity) {
		int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
		return id > 0 ? activity.getResources().getDimensionPixelSize(id) : 0;
	}
}
