/*
 * Static helpers that read the screen size in pixels from the context's display metrics, and that
 * query or close the soft keyboard through InputMethodManager.
 */
package com.eltevio.applib.utils;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * 屏幕尺寸与输入法
 */
public class AndroidUtil {

    /** 屏幕宽度（像素） */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /** 屏幕高度（像素） */
    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /** 输入法是否开着 */
    public static boolean isInputActive(Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        return imm.isActive();
    }

    /** 收起 view（当前焦点，可能为 null）所在窗口的输入法 */
    public static void hiddenInput(Context context, View view) {
        // A null view has no window token, so nothing is hidden. Flag 0 hides the keyboard however
        // it was shown.
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
