/*
 * Directory-based cache handle. get builds a new handle on every call, and clear deletes the
 * directory's direct entries.
 */
package com.fennoria.framework.utils;

import java.io.File;

/**
 * 以目录为单位的文件缓存
 */
public class ACache {

	private File cacheDir;

	private ACache(File cacheDir) {
		this.cacheDir = cacheDir;
	}

	/**
	 * 取得以cacheDir为缓存目录的缓存
	 */
	public static ACache get(File cacheDir) {
		return new ACache(cacheDir);
	}

	/**
	 * 清除缓存目录中的全部文件（传入的是文件时删除该文件）
	 */
	public void clear() {
		File[] files = cacheDir.listFiles();
		if (files == null) {
			// listFiles returns null when cacheDir is not a readable directory, for example a
			// plain file, which is then deleted itself.
			cacheDir.delete();
			return;
		}
		for (File f : files) {
			f.delete();
		}
	}
}
