/*
 * Thin wrapper over one named private SharedPreferences file, chosen at construction. Reads take a
 * default for missing keys, and putBoolean commits synchronously.
 */
package com.eltevio.applib.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 以名称打开的 SharedPreferences 的简单读写
 */
public class SPUtils {

    private SharedPreferences sp;

    public SPUtils(Context context, String name) {
        sp = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return sp.getBoolean(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        sp.edit().putBoolean(key, value).commit();
    }
}
