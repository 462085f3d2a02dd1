/*
 * Lazily created single instance. It starts the global Universal-Image-Loader with its default
 * configuration if nothing has started it yet, then displays URLs with memory and disk caching.
 */
package com.fennoria.framework.utils;

import android.content.Context;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * 网络图片加载（Universal-Image-Loader，首次使用时以默认配置初始化）
 */
public class ImageUtil {

	private static ImageUtil instance;
	private DisplayImageOptions options;

	private ImageUtil(Context context) {
		// This is skipped when ImageLoader is already initialised, so an existing configuration is
		// kept.
		if (!ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(context.getApplicationContext()));
		}
		options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).build();
	}

	/**
	 * Only the first call's context matters; contexts passed on later calls are ignored once the
	 * instance exists.
	 */
	public static ImageUtil getInstance(Context context) {
		if (instance == null) {
			instance = new ImageUtil(context);
		}
		return instance;
	}

	/**
	 * 把url的图片显示到imageView
	 */
	public void loadImage(String url, ImageView imageView) {
		ImageLoader.getInstance().displayImage(url, imageView, options);
	}
}
