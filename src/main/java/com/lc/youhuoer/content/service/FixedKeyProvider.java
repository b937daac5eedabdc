/*
 * Returns the same stored key for every request and ignores the request itself, so all tasks using
 * one instance share a single cache key.
 */
package com.lc.youhuoer.content.service;

import com.garbera.common.http.RequestTask;

final class FixedKeyProvider implements RequestTask.CacheKeyGenerator {

	final String key;
	
	FixedKeyProvider(String key) {
		this.key = key;
	}
	
	@Override
	public String generateKey(RequestTask request) {
		return key;
	}

}
