/*
 * Sets up the global ImageLoader singleton once, unless UniversalImageLoadTool.checkImageLoader()
 * returns true. Disk-cached images are stored under MD5 file names in the app cache directory and
 * expire after discCacheLimitTime seconds. Only one size per URI is kept in memory. Queued loads
 * run newest first.
 */
package com.eltevio.ibama_children.widget.selectphoto;

import android.content.Context;

import com.nostra13.universalimageloader.cache.disc.impl.LimitedAgeDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.utils.StorageUtils;

public class CheckImageLoaderConfiguration {
	/**
	 * 设置缓存24 * 60 * 60 * 15 = 1296000 = 15天
	 */
	private static final long discCacheLimitTime = 24 * 60 * 60 * 15;

	/**
	 * 配置UniversalImageLoader基本信息
	 * 
	 * @param context
	 */
	public static void checkImageLoaderConfiguration(Context context) {
		// 设置图片加载的信息
		if (!UniversalImageLoadTool.checkImageLoader()) {
			// LIFO ordering lets the most recent requests, such as images just scrolled into view,
			// load before older queued ones.
			ImageLoaderConfiguration configuration = new ImageLoaderConfiguration.Builder(
					context)
					// 配置线程优先级
					.threadPriority(Thread.NORM_PRIORITY)
					// 当同一个Uri获取不同大小的图片，缓存到内存时，只缓存一个。默认会缓存多个不同的大小的相同图片
					.denyCacheImageMultipleSizesInMemory()
					// 使用MD5的命名规则
					.discCacheFileNameGenerator(new Md5FileNameGenerator())
					// 有效期限
					.discCache(
							new LimitedAgeDiscCache(StorageUtils
									.getCacheDirectory(context),
									new Md5FileNameGenerator(),
									discCacheLimitTime))
					// 后进先出
					.tasksProcessingOrder(QueueProcessingType.LIFO)
					.build();
			// Must run before any image load through ImageLoader.getInstance(); the guard above
			// keeps init from being applied a second time.
			ImageLoader.getInstance().init(configuration);
		}
	}
}
