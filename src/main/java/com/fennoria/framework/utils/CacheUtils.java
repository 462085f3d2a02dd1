/*
 * Static helpers for a cache directory named water on external storage. clear empties each entry
 * there through ACache and wipes the ImageLoader disk cache, and downFile streams a URL's body
 * into a local file.
 */
package com.fennoria.framework.utils;

import android.os.Environment;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

public class CacheUtils {

	/**
	 * Creates the directory on first use; a null name returns the directory itself, otherwise a
	 * File for that name inside it.
	 */
	private static File getFile(String fileName) {
		File root = Environment.getExternalStorageDirectory();
		File dir = new File(root, "water");

		if (!dir.exists())
			dir.mkdir();

		if (fileName != null)
			dir = new File(dir, fileName);

		return dir;
	}

	/**
	 * 删除缓存
	 */
	public static void clear() {
		File file = getFile(null);
		File[] fs = file.listFiles();
		for (File f : fs != null ? fs : new File[0]) {
			ACache cache = ACache.get(f);
			cache.clear();
		}
		ImageLoader.getInstance().clearDiscCache();
	}

	/**
	 * 文件下载
	 */
	public void downFile(String url, String path, String chineseFileName)
			throws IOException {
		// 文件名
		String FileName;
		if (chineseFileName != null && !chineseFileName.isEmpty()) {
			FileName = chineseFileName;
		} else {
			// Without a given name, the text after the last slash is used, so a URL ending in
			// a/b.apk saves as b.apk.
			FileName = url.substring(url.lastIndexOf("/") + 1);
		}

		// 连接服务器
		URL Url = new URL(url);
		URLConnection conn = Url.openConnection();
		// 设置连接要下载的文件URL和建立socket连接
		conn.connect();
		InputStream is = conn.getInputStream();
		FileOutputStream FOS = null;
		try {
			// 判断下载大小
			if (conn.getContentLength() <= 0) {
				throw new RuntimeException("\u951f\u776b\u51e4\u62f7\u951f\u65a4\u62f7\u77e5\u951f\u4fa5\u7877\u62f7\u951f\u65a4\u62f7\u5c0f ");
			}
			if (is == null) {
				throw new RuntimeException("\u951f\u776b\u51e4\u62f7\u951f\u65a4\u62f7\u53d6\u951f\u4fa5\u7877\u62f7");
			}
			// 输出流写文件
			FOS = new FileOutputStream(path + FileName);
			// 读取缓冲区
			byte[] buf = new byte[1024];
			// 当前下载位置
			int downLoadFilePosition = 0;
			int numread;

			// 一边读一边写，减少内存开销
			while ((numread = is.read(buf)) != -1) {
				FOS.write(buf, 0, numread);
				downLoadFilePosition += numread;
			}

		} finally {
			// 关闭文件输出流、链接
			try {
				// The nested finally closes the input stream even if closing the file stream
				// throws.
				if (FOS != null)
					FOS.close();
			} finally {
				if (is != null)
					is.close();
			}
		}
	}

}
