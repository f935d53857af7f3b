/*
 * Shows a short toast from any thread, using the application context from x.app(). When called off
 * the main looper, it posts the work to the main thread instead.
 */
package com.eltevio.ibama_children.utils;

import android.os.Handler;
import android.os.Looper;

import org.xutils.x;

public class Tools {

	/**
	 * 弹出短提示。用 x.app()（IbmApplication.onCreate 里 x.Ext.init 传入的应用）作 Context，
	 * 不在主线程时转到主线程再弹。
	 */
	public static void showToast(final String msg) {
		if (Looper.myLooper() == Looper.getMainLooper()) {
			UIUtils.ToastMessage(x.app(), msg);
		} else {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					UIUtils.ToastMessage(x.app(), msg);
				}
			});
		}
	}
}
