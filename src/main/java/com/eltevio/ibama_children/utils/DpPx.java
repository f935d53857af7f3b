/*
 * A thin wrapper that forwards to DipPixelUtil.formatDipToPx, passing the arguments in that
 * method's order.
 */
package com.eltevio.ibama_children.utils;

import android.content.Context;

import com.eltevio.applib.utils.DipPixelUtil;

public class DpPx {

	/**
	 * dp 转 px（四舍五入）
	 */
	public static int dp2px(int dp, Context context) {
		return DipPixelUtil.formatDipToPx(context, dp);
	}
}
