/*
 * Returns true only when external storage is mounted read-write; read-only media returns false.
 */
package com.eltevio.ibama_children.utils;

import android.os.Environment;

public class CommonUtils {

	/**
	 * 是否有可用的 SD 卡
	 */
	public static boolean isExitsSdcard() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}
}
