/*
 * Shrinks an image file before upload: it reads only the bounds first, picks a power-of-two sample
 * size, decodes at that size and writes a JPEG at QUALITY into a new temp file. The source file is
 * never written, and it is returned unchanged when decoding or writing fails.
 */
package com.eltevio.ibama_children.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 上传前压缩图片：缩到长边不超过 MAX_SIDE，存成 JPEG
 */
public class ImageUtils {

	private static final int MAX_SIDE = 1280;
	private static final int QUALITY = 80;

	/**
	 * 压缩相册中的图片，返回要上传的文件（原图不动）
	 */
	public static File getCompressFile(String path) {
		return scal(new File(path));
	}

	/**
	 * 压缩拍下的照片到一个临时文件，返回要上传的文件；读不出图片时返回原文件
	 */
	public static File scal(File src) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(src.getAbsolutePath(), options);
		int side = Math.max(options.outWidth, options.outHeight);
		options.inJustDecodeBounds = false;
		options.inSampleSize = 1;
		// Sampling doubles until the longer side divided by it is at most MAX_SIDE, so the result
		// can end well below 1280: a 2600-pixel side gives 2600, then 1300, then 650, so
		// inSampleSize is 4.
		while (side / options.inSampleSize > MAX_SIDE) {
			options.inSampleSize *= 2;
		}
		Bitmap bitmap = BitmapFactory.decodeFile(src.getAbsolutePath(), options);
		if (bitmap == null) {
			return src;
		}
		FileOutputStream out = null;
		try {
			File dest = File.createTempFile("compress", ".jpg");
			out = new FileOutputStream(dest);
			bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, out);
			return dest;
		} catch (IOException e) {
			e.printStackTrace();
			return src;
		} finally {
			// This runs on every path after a successful decode, including success, because
			// compress has already written the JPEG to the stream by then.
			bitmap.recycle();
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
