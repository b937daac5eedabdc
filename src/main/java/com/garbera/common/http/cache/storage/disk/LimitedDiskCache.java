/*
 * After each put, sums the sizes of all files in the directory and deletes files oldest first
 * until the total fits maxBytes. The file just put is never deleted. synchronized so two puts
 * never trim at once.
 */
package com.garbera.common.http.cache.storage.disk;

import java.io.File;
import java.util.Arrays;
import java.util.Comparator;

/**
 * A cache directory that deletes its oldest files once they take more than the limit.
 */
public class LimitedDiskCache extends UnlimitedDiskCache {
	private final int maxBytes;

	public LimitedDiskCache(File dir, int maxBytes) {
		super(dir);
		this.maxBytes = maxBytes;
	}

	@Override
	public synchronized void put(String key, File file) {
		super.put(key, file);
		final File[] files = dir.listFiles();
		if (files == null) {
			return;
		}
		long total = 0;
		for (File f : files) {
			total += f.length();
		}
		Arrays.sort(files, new Comparator<File>() {
			@Override
			public int compare(File a, File b) {
				return Long.compare(a.lastModified(), b.lastModified());
			}
		});
		// Example: limit 100, files of 60 (oldest), 50, 30 (just put, newest via super.put) total
		// 140; deleting the 60 leaves 80 and the loop stops.
		for (int i = 0; i < files.length && total > maxBytes; i++) {
			if (!files[i].equals(file)) {
				total -= files[i].length();
				files[i].delete();
			}
		}
	}
}
