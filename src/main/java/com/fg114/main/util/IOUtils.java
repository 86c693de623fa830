/*
 * Appends text as UTF-8 to a file in the app's private files directory, creating the file if it is
 * absent. Write errors are printed, not thrown, and the stream is closed in every case.
 */
package com.fg114.main.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import android.content.Context;

/**
 * 文件读写
 */
public class IOUtils {

	/**
	 * 把调试信息追加到应用目录下的文件中
	 */
	public static void writeTestInfo(Context context, String fileName, String text) {
		File file = new File(context.getFilesDir(), fileName);
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file, true);
			out.write(text.getBytes("UTF-8"));
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
				}
			}
		}
	}
}
