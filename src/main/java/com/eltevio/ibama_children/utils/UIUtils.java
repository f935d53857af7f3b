/*
 * Wraps Toast.makeText with the short duration and shows the toast at once.
 */
package com.eltevio.ibama_children.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * 界面小工具
 */
public class UIUtils {

	/** 弹出短提示 */
	public static void ToastMessage(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}
}
