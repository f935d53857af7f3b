/*
 * Converts between Android bitmaps and Base64 text. One method compresses a bitmap to PNG bytes
 * and encodes them with the DEFAULT flag; the other decodes such a string back into a bitmap
 * through BitmapFactory.
 */
package com.eltevio.ibama_children.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class ReadImgToBinary2 {


	public static String bitmap2Base64(Bitmap bitmap, int bitmapQuality) {
		// Stays null when bitmap is null or when an IOException is caught.
		String binaryStr = null;
		ByteArrayOutputStream baos = null;
		try {
			if (null != bitmap) {
				baos = new ByteArrayOutputStream();
				// PNG is lossless, so the compressor ignores bitmapQuality.
				bitmap.compress(Bitmap.CompressFormat.PNG, bitmapQuality, baos);
				baos.flush();
				baos.close();
				byte[] bytes = baos.toByteArray();
				binaryStr = Base64.encodeToString(bytes, Base64.DEFAULT);
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (baos != null) {
				try {
					baos.flush();
					baos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return binaryStr;
	}

	/*
	 * Base64 字符串转 bitmap
	 */
	public static Bitmap base64ToBitmap(String picBase64) {
		// Base64.decode throws IllegalArgumentException on malformed input, and decodeByteArray
		// returns null when the bytes are not a decodable image.
		byte[] imageAsBytes = Base64.decode(picBase64, Base64.DEFAULT);
		Bitmap bm = BitmapFactory.decodeByteArray(imageAsBytes, 0,
				imageAsBytes.length);
		return bm;
	}

}
