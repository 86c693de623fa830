/*
 * Lazily created singleton for the fileCache directory under the app's cache dir, which is created
 * at construction; maintain deletes files older than the age limit.
 */
package com.fg114.main.cache;

import java.io.File;

import com.fg114.main.util.ContextUtil;

/**
 * 文件缓存（应用缓存目录下的 fileCache 目录）
 */
public class FileCacheUtil {

	// 文件保留的天数
	private static final long MAX_AGE = 7L * 24 * 60 * 60 * 1000;

	private static FileCacheUtil instance;

	private final File dir;

	private FileCacheUtil() {
		dir = new File(ContextUtil.getContext().getCacheDir(), "fileCache");
		dir.mkdirs();
	}

	public static synchronized FileCacheUtil getInstance() {
		if (instance == null) {
			instance = new FileCacheUtil();
		}
		return instance;
	}

	/**
	 * 整理缓存：删除超过保留天数的文件
	 */
	public void maintain() {
		File[] files = dir.listFiles();
		if (files == null) {
			return;
		}
		long now = System.currentTimeMillis();
		for (File f : files) {
			// MAX_AGE is 7 × 86,400,000 = 604,800,000 ms. Only plain files at the top level are
			// checked, and subdirectories are left alone.
			if (f.isFile() && now - f.lastModified() > MAX_AGE) {
				f.delete();
			}
		}
	}
}
