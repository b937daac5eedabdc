package com.lc.youhuoer.content.service.street;

import com.lc.youhuoer.content.paging.CachePolicy;
import com.lc.youhuoer.content.service.RequestHelper;
import com.garbera.common.api.exception.ApiResponseException;
import com.garbera.common.http.RequestTask;
import com.garbera.common.http.exception.ApiNetworkException;
import com.garbera.common.http.exception.RequestException;
import com.garbera.framework.data.prefs.PreferenceStore;

import org.apache.http.NameValuePair;

public class PosterApi extends RequestHelper {
	
	static final String latestPostersCacheKey = "cached_latest_nearby_posters_v3";
	
	public static Arrays.PosterEntityPage getLatestPosters(String jobPosition, String industry, String key, int page, int pageSize) throws RequestException, ApiNetworkException, ApiResponseException {
		String longitude = PreferenceStore.getString("longitude");
		String latitude = PreferenceStore.getString("latitude");
		String position = longitude + "," + latitude;

		RequestTask.CacheMode cacheMode = null;
		String cacheKey = null ;
		if ( CachePolicy.isCacheFirst(page) ) {
			cacheKey = getUserId() + latestPostersCacheKey;
			cacheMode = RequestTask.CacheMode.READ_CACHE_NETWORK;
		}
		else if ( CachePolicy.isNetworkFirst(page) ) {
			cacheKey = getUserId() + latestPostersCacheKey;
			cacheMode = RequestTask.CacheMode.READ_NETWORK;
		}
		else {
			cacheMode = RequestTask.CacheMode.READ_NETWORK_ONLY;
		}
		return RequestHelper.getWithCache("posters", cacheKey, cacheMode,
				2, new Arrays.PosterEntityPage(),
				(NameValuePair)newPair("areaId", sanitizeValue(PreferenceStore.getString("areaId"))),
				(NameValuePair)newPair("location", sanitizeValue(position)),
				(NameValuePair)newPair("search", sanitizeValue(key)),
				(NameValuePair)newPair("jobPositionId", sanitizeValue(jobPosition)),
				(NameValuePair)newPair("industryId", sanitizeValue(industry)),
				(NameValuePair)newIntPair("page", page),
				(NameValuePair)newIntPair("size", pageSize)
				);
	}
	
	public static PosterDetailResponse getPosterDetailResponse(String resourceId, String jobIds, boolean onlyFetchProvide) throws RequestException, ApiNetworkException, ApiResponseException {
		return RequestHelper.getWithSignMode("postersDetail", 2, new PosterDetailResponse(), 
				(NameValuePair)newPair("resource_id", resourceId),
				(NameValuePair)newPair("jobIds", sanitizeValue(jobIds)),
				(NameValuePair)newIntPair("onlyFetchProvide", onlyFetchProvide ? 1 : 0)
				);
	}
	
	public static PosterJobDetailResponse getPosterJobDetail(String jobId) throws RequestException, ApiNetworkException, ApiResponseException {
		return RequestHelper.getWithSignMode("postersJobDetail", 0, new PosterJobDetailResponse(), 
				(NameValuePair)newPair("resource_id", jobId)
				);
	}
	
	public static Arrays.PosterSeekingStreetEntityArray getPosterStreetGroups(String key) throws RequestException, ApiNetworkException, ApiResponseException {
		return RequestHelper.getWithSignMode("postersStreets", 0, new Arrays.PosterSeekingStreetEntityArray(), 
				(NameValuePair)newPair("streetId", key),
				(NameValuePair)newPair("areaId", sanitizeValue(PreferenceStore.getString("areaId")) )
				);
	}
	
	public static PosterStreetCommentPage getPosterStreetCommentPage(String streetId, int page, int pageSize) throws RequestException, ApiNetworkException, ApiResponseException {
		return RequestHelper.getWithSignMode("postersComments", 0, new PosterStreetCommentPage(), 
				(NameValuePair)newPair("streetId", streetId) ,
				(NameValuePair)newIntPair("page", page),
				(NameValuePair)newIntPair("size", pageSize)
				);
	}
	
}
