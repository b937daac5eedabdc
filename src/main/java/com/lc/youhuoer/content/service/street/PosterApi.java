/*
 * Sends the poster-related GET requests to named endpoints, each time filling a fresh response
 * object that the caller of the request helper supplies. Only the latest-posters query uses a
 * cache: its page number picks the cache mode, and the cache key is built per user. The other
 * queries go through getWithSignMode, signed either with the device or not at all. Area and
 * location are read from the preference store instead of being passed in as parameters.
 */
package com.lc.youhuoer.content.service.street;

import com.lc.youhuoer.content.paging.CachePolicy;
import com.lc.youhuoer.content.service.RequestHelper;
import com.garbera.common.api.exception.ApiResponseException;
import com.garbera.common.http.RequestTask;
import com.garbera.common.http.exception.ApiNetworkException;
import com.garbera.common.http.exception.RequestException;
import com.garbera.framework.data.prefs.PreferenceStore;

public class PosterApi extends RequestHelper {
	
	/**
	 * Suffix appended to the user id, so each user gets a separate cache entry; changing this
	 * string means entries stored under the old key are no longer read here.
	 */
	static final String CACHE_KEY = "cached_latest_nearby_posters_v3";
	
	public static Arrays.PosterEntityPage getLatestPosters(String jobPosition, String industry, String key, int page, int pageSize) throws RequestException, ApiNetworkException, ApiResponseException {
		String longitude = PreferenceStore.getString("longitude");
		String latitude = PreferenceStore.getString("latitude");
		// Sent as "longitude,latitude", in that order, under the location parameter.
		String position = longitude + "," + latitude;

		// For pages that are neither cache-first nor network-first, cacheKey stays null, so those
		// pages are fetched without a cache key.
		RequestTask.CacheMode cacheMode = null;
		String cacheKey = null ;
		if ( CachePolicy.isCacheFirst(page) ) {
			// The same per-user key is used in both cached branches, so the cache-first and
			// network-first pages read and write one shared entry.
			cacheKey = getUserId() + CACHE_KEY;
			cacheMode = RequestTask.CacheMode.READ_CACHE_NETWORK;
		}
		else if ( CachePolicy.isNetworkFirst(page) ) {
			cacheKey = getUserId() + CACHE_KEY;
			cacheMode = RequestTask.CacheMode.READ_NETWORK;
		}
		else {
			cacheMode = RequestTask.CacheMode.READ_NETWORK_ONLY;
		}
		// Every text filter passes through sanitizeValue before it is sent, while page and size go
		// as integer pairs; the request is signed with the device.
		return RequestHelper.getWithCache("posters", cacheKey, cacheMode,
				SIGN_DEVICE, new Arrays.PosterEntityPage(),
				newPair("areaId", sanitizeValue(PreferenceStore.getString("areaId"))),
				newPair("location", sanitizeValue(position)),
				newPair("search", sanitizeValue(key)),
				newPair("jobPositionId", sanitizeValue(jobPosition)),
				newPair("industryId", sanitizeValue(industry)),
				newIntPair("page", page),
				newIntPair("size", pageSize)
				);
	}
	
	/**
	 * resourceId is sent as given, while jobIds is sanitized; the boolean is encoded as 1 or 0.
	 */
	public static PosterDetailResponse getPosterDetailResponse(String resourceId, String jobIds, boolean onlyFetchProvide) throws RequestException, ApiNetworkException, ApiResponseException {
		return RequestHelper.getWithSignMode("postersDetail", SIGN_DEVICE, new PosterDetailResponse(), 
				newPair("resource_id", resourceId),
				newPair("jobIds", sanitizeValue(jobIds)),
				newIntPair("onlyFetchProvide", onlyFetchProvide ? 1 : 0)
				);
	}
	
	public static PosterJobDetailResponse getPosterJobDetail(String jobId) throws RequestException, ApiNetworkException, ApiResponseException {
		// Unsigned request, and the job id travels under the resource_id key, not a job-specific
		// one.
		return RequestHelper.getWithSignMode("postersJobDetail", SIGN_NONE, new PosterJobDetailResponse(), 
				newPair("resource_id", jobId)
				);
	}
	
	public static Arrays.PosterSeekingStreetEntityArray getPosterStreetGroups(String key) throws RequestException, ApiNetworkException, ApiResponseException {
		// The key argument is sent as streetId, with the stored areaId added.
		return RequestHelper.getWithSignMode("postersStreets", SIGN_NONE, new Arrays.PosterSeekingStreetEntityArray(), 
				newPair("streetId", key),
				newPair("areaId", sanitizeValue(PreferenceStore.getString("areaId")) )
				);
	}
	
	/**
	 * Comment pages are passed to the caller unconverted.
	 */
	public static PosterStreetCommentPage getPosterStreetCommentPage(String streetId, int page, int pageSize) throws RequestException, ApiNetworkException, ApiResponseException {
		return RequestHelper.getWithSignMode("postersComments", SIGN_NONE, new PosterStreetCommentPage(), 
				newPair("streetId", streetId) ,
				newIntPair("page", page),
				newIntPair("size", pageSize)
				);
	}
	
}
