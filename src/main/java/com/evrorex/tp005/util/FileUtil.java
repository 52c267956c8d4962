/*
 * Sizes a directory tree by summing file lengths recursively, and renders a byte count in binary
 * units.
 */
package com.evrorex.tp005.util;

import java.io.File;
import java.util.Locale;

public class FileUtil {
	/** Total bytes of the files under dir; 0 for null or missing. */
	public static long getDirSize(File dir) {
		File[] files = dir == null ? null : dir.listFiles();
		if (files == null)
			return 0;
		long size = 0;
		for (File file : files) {
			// A subdirectory adds its own recursive total. A listFiles result of null counts as 0.
			size += file.isDirectory() ? getDirSize(file) : file.length();
		}
		return size;
	}

	/** e.g. "512B", "12.34KB", "1.20MB", "2.00GB". */
	public static String formatFileSize(long size) {
		if (size < 1024)
			return size + "B";
		if (size < 1024 * 1024)
			return String.format(Locale.US, "%.2fKB", size / 1024.0);
		if (size < 1024 * 1024 * 1024)
			return String.format(Locale.US, "%.2fMB", size / (1024.0 * 1024));
		return String.format(Locale.US, "%.2fGB", size / (1024.0 * 1024 * 1024));
	}
}
