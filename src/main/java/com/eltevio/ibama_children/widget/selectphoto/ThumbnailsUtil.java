/*
 * A cache shared across the process, mapping a media image id to a thumbnail URI through static
 * methods; entries stay until clear() is called.
 */
package com.eltevio.ibama_children.widget.selectphoto;

import java.util.HashMap;
import java.util.Map;

/**
 * 媒体库缩略图：图片 id 对应缩略图地址（"file://" + 路径）
 */
public class ThumbnailsUtil {

	private static final Map<Integer, String> thumbnails = new HashMap<Integer, String>();

	public static void clear() {
		thumbnails.clear();
	}

	public static void put(int imageId, String path) {
		thumbnails.put(imageId, path);
	}

	/**
	 * 图片的缩略图地址；没有缩略图时用原图地址
	 */
	public static String get(int imageId, String filePath) {
		String thumb = thumbnails.get(imageId);
		return thumb != null ? thumb : filePath;
	}
}
