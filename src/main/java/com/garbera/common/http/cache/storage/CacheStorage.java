package com.garbera.common.http.cache.storage;

import java.io.File;

/**
 * Maps cache keys to files.
 */
public interface CacheStorage {
	/**
	 * The caller writes the returned file, then calls put with it.
	 */
	File getFile(String key);

	/**
	 * Called after the file of the key has been written.
	 */
	void put(String key, File file);
}
