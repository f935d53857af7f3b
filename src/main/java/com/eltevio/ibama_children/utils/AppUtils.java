/*
 * Small app-level helpers that read the installed version name and open a URL in a browser.
 */
package com.eltevio.ibama_children.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import org.xutils.x;

public class AppUtils {

	/**
	 * 当前应用的版本名（清单里的 versionName）
	 */
	public static String getVersion() {
		try {
			// Looking up the app's own package normally succeeds, so the empty string is only a
			// fallback.
			return x.app().getPackageManager().getPackageInfo(x.app().getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return "";
		}
	}

	/**
	 * 用浏览器打开网址。packageName/className 为空时交给系统选择浏览器；
	 * 指定的浏览器没有安装时 startActivity 抛出 ActivityNotFoundException。
	 */
	public static void startBrowser(Context context, String url, String packageName, String className) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		// A browser is chosen only when both names are given. If either one is missing, the intent
		// stays implicit and the system picks.
		if (packageName != null && className != null) {
			intent.setClassName(packageName, className);
		}
		context.startActivity(intent);
	}
}
