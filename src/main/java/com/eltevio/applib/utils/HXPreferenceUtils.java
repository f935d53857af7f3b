/*
 * Singleton wrapper around a private preferences file that records whether unseen messages exist.
 * init builds the instance once from the application context and ignores later calls. getInstance
 * returns null until init has run.
 */
package com.eltevio.applib.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 应用的偏好设置（HXSDKHelper.onInit 时初始化）：是否有未看的新消息
 */
public class HXPreferenceUtils {

	private static final String PREFERENCE_NAME = "saveInfo";
	private static final String SHARED_KEY_IS_HAVE_NEW_MESSAGE = "shared_key_is_have_new_message";

	private static HXPreferenceUtils instance;
	private final SharedPreferences preferences;

	private HXPreferenceUtils(Context context) {
		preferences = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
	}

	public static synchronized void init(Context context) {
		if (instance == null) {
			instance = new HXPreferenceUtils(context.getApplicationContext());
		}
	}

	public static synchronized HXPreferenceUtils getInstance() {
		return instance;
	}

	public void setIsHaveNewMessage(boolean isHaveNewMessage) {
		// commit writes synchronously on the caller's thread.
		preferences.edit().putBoolean(SHARED_KEY_IS_HAVE_NEW_MESSAGE, isHaveNewMessage).commit();
	}
}
