/*
 * Fires one asynchronous POST to the version endpoint. Only the reply or the error is logged;
 * nothing is parsed or stored.
 */
package com.eltevio.ibama_children.manager;

import android.util.Log;

import com.eltevio.ibama_children.Constant;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 版本更新：启动时向服务器查询最新版本信息
 */
public class VersionUpManager {

	private static final String TAG = "VersionUpManager";

	/**
	 * 请求 Constant.UPDATE_VERSION，结果只记入日志
	 */
	public static void getVersionInfo() {
		RequestParams params = new RequestParams(Constant.UPDATE_VERSION);
		params.addQueryStringParameter("wd", "xUtils");
		// Returns at once without giving the caller any result; the reply shows up only in the log
		// under TAG.
		x.http().post(params, new Callback.CommonCallback<String>() {
			@Override
			public void onSuccess(String result) {
				Log.i(TAG, "version info: " + result);
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				Log.w(TAG, "version info failed: " + ex);
			}

			@Override
			public void onCancelled(CancelledException cex) {
			}

			@Override
			public void onFinished() {
			}
		});
	}
}
