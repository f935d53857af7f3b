package com.eltevio.ibama_children.utils;

import android.content.Context;

public class DpPx {

	/**
	 * dp 转 px（四舍五入）
	 */
	public static int dp2px(int dp, Context context) {
		float density = context.getResources().getDisplayMetrics().density;
		return (int) (dp * density + 0.5f);
	}
}
