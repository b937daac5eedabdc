package com.garbera.common.http.cache.storage.disk;

import java.io.File;

import com.garbera.common.http.cache.storage.CacheStorage;

/**
 * A cache directory with no size limit; one file per key.
 */
public class UnlimitedDiskCache implements CacheStorage {
	protected final File dir;

	public UnlimitedDiskCache(File dir) {
		this.dir = dir;
	}

	@Override
	public File getFile(String key) {
		return new File(dir, key.replaceAll("[^A-Za-z0-9._-]", "_"));
	}

	@Override
	public void put(String key, File file) {
		file.setLastModified(System.currentTimeMillis());
	}
}
