package com.garbera.common.http.util;

import java.io.File;
import java.io.IOException;

import android.content.Context;
import android.os.Environment;

public final class FileUtils {

	private FileUtils() {
	}

	/**
	 * The app's cache directory (external when mounted, else internal) plus the sub directory.
	 */
	public static File getCacheDirectory(Context context, String subDir) {
		File root = null;
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			root = context.getExternalCacheDir();
		}
		if (root == null) {
			root = context.getCacheDir();
		}
		return new File(root, subDir);
	}

	/**
	 * Prepares a new cache directory: keeps media scanners out of it.
	 */
	public static void prepareDirectory(File dir) {
		try {
			new File(dir, ".nomedia").createNewFile();
		} catch (IOException ignored) {
			// Do nothing.
		}
	}
}
