/*
 * Static shortcuts to the image loader's single shared instance; checkImageLoader lets callers
 * confirm it is initialised before using it.
 */
package com.eltevio.ibama_children.widget.selectphoto;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * UniversalImageLoader 的状态与暂停、恢复（列表滑动时暂停加载）
 */
public class UniversalImageLoadTool {

	public static boolean checkImageLoader() {
		return ImageLoader.getInstance().isInited();
	}

	public static void pause() {
		ImageLoader.getInstance().pause();
	}

	public static void resume() {
		ImageLoader.getInstance().resume();
	}
}
