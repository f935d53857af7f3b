/*
 * Converts dip to pixels, rounding by adding 0.5 before truncating: 3 dip at density 1.5 gives 4.5
 * + 0.5 = 5.0, so 5.
 */
package com.eltevio.applib.utils;

import android.content.Context;

/**
 * dip 与像素换算
 */
public class DipPixelUtil {

    /** dip 转像素（四舍五入） */
    public static int formatDipToPx(Context context, int dip) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dip * density + 0.5f);
    }
}
