/*
 * Sits on top of PosterApi: each method fetches raw entities and turns them into display models
 * with the given Context. Failed responses give null, or a page whose content is left as fill set
 * it. Poster formatting receives the job-position ids from the signed-in member's seeker form, or
 * null for non-members. Street groups are returned sorted by their natural ordering.
 */
package com.lc.youhuoer.content.service.street;

import android.content.Context;
import android.text.TextUtils;

import com.lc.youhuoer.application.AppSession;
import com.lc.youhuoer.content.service.AccountHelper;
import com.lc.youhuoer.content.service.dictionary.JobPosition;
import com.lc.youhuoer.content.service.job.JobDetail;
import com.lc.youhuoer.content.service.seeker.SeekerForm;
import com.garbera.common.api.exception.ApiResponseException;
import com.garbera.common.http.exception.ApiNetworkException;
import com.garbera.common.http.exception.RequestException;

import java.util.HashSet;

public class StreetPosterService extends AccountHelper {

	/**
	 * The page size is always the inherited PAGE_SIZE.
	 */
	public static PosterPage getPosterPage(Context context, String jobPosition, String industry, String key, int page) throws RequestException, ApiNetworkException, ApiResponseException {
		Arrays.PosterEntityPage entityPage = PosterApi.getLatestPosters(jobPosition, industry, key, page, PAGE_SIZE);
		PosterPage posterPage = new PosterPage();
		posterPage.fill(entityPage);
		// Content is replaced only when the request succeeded and returned at least one element.
		if (entityPage.isSuccess() && hasElements(entityPage.content)) {
			posterPage.content = new Poster[entityPage.content.length];
			for (int i = 0; i < posterPage.content.length; i++) {
				// getJobPositionIds is evaluated on each iteration, so each entity receives its
				// own freshly built set.
				posterPage.content[i] = entityPage.content[i].formatEntity(context, getJobPositionIds());
			}
		}
		return posterPage;
	}

	public static PosterDetail getPosterDetail(Context context, String posterId, String jobids, boolean onlyFetchProvide) throws RequestException, ApiNetworkException, ApiResponseException {
		PosterDetailResponse response = PosterApi.getPosterDetailResponse(posterId, jobids, onlyFetchProvide);
		
		// Non-empty jobids are split on commas, for example "12,34" becomes {"12","34"}; null or
		// empty gives null. A failed response returns null, not a detail.
		return response.isSuccess() ? response.formatEntityDetail(context, !TextUtils.isEmpty(jobids) ? jobids.split(",") : null, getJobPositionIds()) : null;
	}
	
	/**
	 * Returns null when the user is not a member or has no seeker form; otherwise returns the ids
	 * of the seeker's job positions, with duplicate ids collapsed by the set.
	 */
	private static HashSet<Integer> getJobPositionIds() {
		if ( isMember() ){
			SeekerForm seekerForm = AppSession.getInstance().seeker;
			if (seekerForm != null) {
				HashSet<Integer> jobPositionIds = new HashSet<Integer>(seekerForm.getJobPositionList().length);
				for ( JobPosition p : seekerForm.getJobPositionList()) {
					jobPositionIds.add( p.id );
				}
				return jobPositionIds;
			}
		}
		return null;
	}
	
	public static JobDetail getPosterJobDetail(Context context, String jobId) throws RequestException, ApiNetworkException, ApiResponseException {
		PosterJobDetailResponse response = PosterApi.getPosterJobDetail(jobId);
		// Null on failure, so the response's error details are not passed on.
		return response.isSuccess() ? response.formatResponse(context) : null;
	}
	
	public static PosterSeekingStreet[] getPosterSeekingStreets(Context context, String key) throws RequestException, ApiNetworkException, ApiResponseException {
		Arrays.PosterSeekingStreetEntityArray response = PosterApi.getPosterStreetGroups(key);
		PosterSeekingStreet[] groups = null;
		if ( response.isSuccess() && hasElements(response.content) ) {
			groups = new PosterSeekingStreet[response.content.length];
			for ( int i = 0; i < groups.length; i++) {
				groups[i] = response.content[i].formatEntity(context);
			}
			// Fully qualified because the simple name Arrays resolves to this package's type;
			// sorting needs PosterSeekingStreet to be Comparable, otherwise it throws
			// ClassCastException.
			java.util.Arrays.sort(groups);
		}
		// Null when the request failed or returned no groups, never an empty array.
		return groups;
	}
	
	public static PosterStreetCommentPage getPosterStreetComments(Context context, String streetId, int page) throws RequestException, ApiNetworkException, ApiResponseException {
		// Returned unconverted and without handleForbidden; context is not used.
		return PosterApi.getPosterStreetCommentPage(streetId, page, PAGE_SIZE);
	}
	
}
