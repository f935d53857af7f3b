/*
 * Helpers for image cropping. getPath turns a file or content uri into a filesystem path, and
 * cropImageUri launches a crop activity that writes its result to a given uri.
 */
package com.eltevio.ibama_children.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * 图片裁剪：相册图片的文件路径，调用系统的裁剪界面
 */
public class CropUtils {

	/**
	 * 图片 uri 对应的文件路径：file uri 取其路径，content uri 查媒体库；查不到时为 null
	 */
	public static String getPath(Context context, Uri uri) {
		if ("file".equalsIgnoreCase(uri.getScheme())) {
			return uri.getPath();
		}
		Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
		if (cursor == null) {
			return null;
		}
		try {
			// An empty cursor gives null, and a provider without the DATA column makes
			// getColumnIndexOrThrow throw IllegalArgumentException.
			return cursor.moveToFirst() ? cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA)) : null;
		} finally {
			// finally closes the cursor on every path, including when the column lookup throws.
			cursor.close();
		}
	}

	/**
	 * 把 uri 的图片按 1:1 裁成 outputX x outputY，存到 outUri，结果以 requestCode 回到 activity
	 */
	public static void cropImageUri(Activity activity, Uri uri, Uri outUri, int outputX, int outputY, int requestCode) {
		// If no installed app handles this action, startActivityForResult throws
		// ActivityNotFoundException.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", outputX);
		intent.putExtra("outputY", outputY);
		intent.putExtra("scale", true);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, outUri);
		// The crop is written to outUri instead of being returned as a bitmap in the result
		// intent.
		intent.putExtra("return-data", false);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.PNG.toString());
		activity.startActivityForResult(intent, requestCode);
	}
}
