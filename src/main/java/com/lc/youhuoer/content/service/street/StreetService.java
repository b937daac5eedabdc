/*
 * Passes street operations through to StreetApi: searches, details, creating, editing and deleting
 * streets and groups, favorites, comments and replies, reports, blocking and the interview record.
 * Almost every method calls one StreetApi method, passes the result with the context to
 * handleForbidden, then returns it whether or not it succeeded. List calls use the inherited
 * PAGE_SIZE, and the two entity pages are converted into model arrays. A successful street
 * submission also reloads the publisher before returning.
 */
package com.lc.youhuoer.content.service.street;

import android.content.Context;

import com.lc.youhuoer.content.service.AccountHelper;
import com.lc.youhuoer.content.service.Response;
import com.lc.youhuoer.content.service.publisher.PublisherService;
import com.garbera.common.api.exception.ApiResponseException;
import com.garbera.common.http.exception.ApiNetworkException;
import com.garbera.common.http.exception.RequestException;

public class StreetService extends AccountHelper {
	
	public static StreetPage getStreetPage(Context context, String streetGroupId, Integer streetStatus, String name, int page) throws RequestException, ApiNetworkException, ApiResponseException {
		// handleForbidden has already run on the raw entity page inside getStreetPageBySize and
		// runs again here on the converted page, so one request is checked twice.
		StreetPage sp = getStreetPageBySize(context, streetGroupId, streetStatus, name, page, PAGE_SIZE);
		handleForbidden(context, sp);
		return sp;
	}
	
	/**
	 * Unlike getStreetPage, the caller picks the page size; a null streetStatus is passed to the
	 * API as is.
	 */
	public static StreetPage getStreetPageBySize(Context context, String streetGroupId, Integer streetStatus, String name, int page, int pageSize) throws RequestException, ApiNetworkException, ApiResponseException {
		Arrays.StreetEntityPage entityPage = StreetApi.searchStreets(streetGroupId, streetStatus, name, page, pageSize);
		// Checked on the raw page before conversion, so it runs even when the request failed.
		handleForbidden(context, entityPage);
		StreetPage streetPage = new StreetPage();
		streetPage.fill(entityPage);
		// Content is replaced only on success with at least one element; street entities are
		// formatted without a context, unlike posters.
		if (entityPage.isSuccess() && hasElements(entityPage.content)) {
			streetPage.content = new Street[entityPage.content.length];
			for (int i = 0; i < streetPage.content.length; i++) {
				streetPage.content[i] = entityPage.content[i].formatEntity();
			}
		}
		return streetPage;
	}
	
	public static StreetDetailResponse getStreetDetail(Context context, String streetId) throws RequestException, ApiNetworkException, ApiResponseException {
		// The raw response is returned, with no conversion to a model.
		StreetDetailResponse response = StreetApi.getStreetDetail(streetId);
		handleForbidden(context, response);
		return response;
	}

	public static StreetDetailResponse submitStreet(Context context, StreetForm streetForm) throws RequestException, ApiNetworkException, ApiResponseException {
		StreetDetailResponse response = StreetApi.addStreet(streetForm);
		handleForbidden(context, response);
		// The publisher reload runs only after a successful add, within this same call and before
		// the response reaches the caller.
		if (response.isSuccess()) {
			PublisherService.loadPublisher(context);
		}
		return response;
	}
	
	public static StreetDetailResponse updateStreet(Context context, StreetForm streetForm) throws RequestException, ApiNetworkException, ApiResponseException {
		// Unlike submitStreet, a successful update does not reload the publisher.
		StreetDetailResponse response = StreetApi.updateStreet(streetForm);
		handleForbidden(context, response);
		return response;
	}

	public static Response deleteStreet(Context context, String streetId) throws RequestException, ApiNetworkException, ApiResponseException {
		Response response = StreetApi.deleteStreet(streetId);
		handleForbidden(context, response);
		return response;
	}
	
	public static StreetGroupResponse addStreetGroup(Context context, String groupName) throws RequestException, ApiNetworkException, ApiResponseException {
		StreetGroupResponse response = StreetApi.addStreetGroup(groupName);
		handleForbidden(context, response);
		return response;
	}
	
	public static Response deleteStreetGroup(Context context, String groupId) throws RequestException, ApiNetworkException, ApiResponseException {
		Response response = StreetApi.deleteStreetGroup(groupId);
		handleForbidden(context, response);
		return response;
	}
	
	public static StreetGroup[] getStreetGroups(Context context) throws RequestException, ApiNetworkException, ApiResponseException {
		// Group arrays come back unconverted as the response content.
		Arrays.StreetGroupArrayResponse res = StreetApi.getStreetGroups();
		handleForbidden(context, res);
		// Returns null on failure instead of the response, so callers cannot see the error
		// details.
		return res.isSuccess() ? res.content : null;
	}

	public static Response favoriteStreet(Context context, String streetId) throws RequestException, ApiNetworkException, ApiResponseException {
		Response response = StreetApi.favoriteStreet(streetId);
		handleForbidden(context, response);
		return response;
	}
	
	public static Response unfavoriteStreet(Context context, String streetId) throws RequestException, ApiNetworkException, ApiResponseException {
		Response response = StreetApi.unfavoriteStreet(streetId);
		handleForbidden(context, response);
		return response;
	}

	public static PosterPage getFavoriteStreets(Context context, int page) throws RequestException, ApiNetworkException, ApiResponseException {
		// Favorite streets arrive as poster entities and are built into a PosterPage.
		Arrays.PosterEntityPage entityPage = StreetApi.getFavoriteStreets(page, PAGE_SIZE);
		handleForbidden(context, entityPage);
		PosterPage posterPage = new PosterPage();
		posterPage.fill(entityPage);
		if (entityPage.isSuccess() && hasElements(entityPage.content)) {
			posterPage.content = new Poster[entityPage.content.length];
			for (int i = 0; i < posterPage.content.length; i++) {
				// A null job-position set is passed here, whereas StreetPosterService passes the
				// member's ids.
				posterPage.content[i] = entityPage.content[i].formatEntity(context, null);
			}
		}
		return posterPage;
	}
	
	// Street Comments
	public static StreetCommentResponse commentOnStreet(Context context, String streetId, int objectType, boolean rating, String content, boolean anonymous) throws RequestException, ApiNetworkException, ApiResponseException {
		// rating and anonymous are passed through as booleans; objectType is passed as given.
		StreetCommentResponse response = StreetApi.commentOnStreet(streetId, objectType, rating, content, anonymous);
		handleForbidden(context, response);
		return response;
	}
	
	public static StreetCommentResponse getStreetComment(Context context, String streetCommentId) throws RequestException, ApiNetworkException, ApiResponseException {
		StreetCommentResponse response = StreetApi.getStreetComment(streetCommentId);
		handleForbidden(context, response);
		return response;
	} 
	
	public static StreetCommentResponse updateStreetComment(Context context, String streetCommentId, boolean rating, String content) throws RequestException, ApiNetworkException, ApiResponseException {
		// Only rating and content can be changed; objectType and anonymity are not part of an
		// update.
		StreetCommentResponse response = StreetApi.updateStreetComment(streetCommentId, rating, content);
		handleForbidden(context, response);
		return response;
	}
	
	public static StreetCommentPage getMyStreetComments(Context context, int page) throws RequestException, ApiNetworkException, ApiResponseException {
		// Filtered by the current account's user id, so only the caller's own comments are listed.
		StreetCommentPage commentPage = StreetApi.getStreetComments(getUserId(), page, PAGE_SIZE);
		handleForbidden(context, commentPage);
		return commentPage;
	}
	
	public static StreetCommentReplyResponse replyStreetComment(Context context, String streetCommentId, String content) throws RequestException, ApiNetworkException, ApiResponseException {
		StreetCommentReplyResponse response = StreetApi.replyStreetComment(streetCommentId, content);
		handleForbidden(context, response);
		return response;
	}
	
	public static StreetCommentReply[] getStreetCommentReplies(Context context, String streetCommentId, int page) throws RequestException, ApiNetworkException, ApiResponseException {
		Arrays.StreetCommentReplyArrayResponse response = StreetApi.getStreetCommentReplies(streetCommentId, page, PAGE_SIZE); 
		handleForbidden(context, response);
		// Returns the content whether or not the request succeeded; unlike getStreetGroups it does
		// not check isSuccess.
		return response.content;
	}
	
	public static StreetCommentResponse likeStreetComment(Context context, String streetCommentId, boolean like) throws RequestException, ApiNetworkException, ApiResponseException {
		// The like flag is sent as 1 for like and 0 for unlike.
		StreetCommentResponse response = StreetApi.likeStreetComment(streetCommentId, like ? 1 : 0);
		handleForbidden(context, response);
		return response;
	}
	
	public static Response reportStreet(Context context, String streetId, String reason) throws RequestException, ApiNetworkException, ApiResponseException {
		// The reason text is passed through as given.
		Response response = StreetApi.reportStreet(streetId, reason);
		handleForbidden(context, response);
		return response;
	}
	
	public static Response blockStreet(Context context, String resourceId) throws RequestException, ApiNetworkException, ApiResponseException {
		// Blocking takes a resource id instead of a street id, and unblockStreet uses the same id.
		Response response = StreetApi.blockStreet(resourceId);
		handleForbidden(context, response);
		return response;
	}
	
	public static Response unblockStreet(Context context, String resourceId) throws RequestException, ApiNetworkException, ApiResponseException {
		Response response = StreetApi.unblockStreet(resourceId);
		handleForbidden(context, response);
		return response;
	}
	
	public static StreetBlockPage getBlockedStreets(Context context, int page) throws RequestException, ApiNetworkException, ApiResponseException {
		// The block page is returned as the API built it, with no conversion.
		StreetBlockPage blockPage = StreetApi.getBlockedStreets(page, PAGE_SIZE);
		handleForbidden(context, blockPage);
		return blockPage;
	}
	
	public static StreetInterview getStreetInterview(Context context) throws RequestException, ApiNetworkException, ApiResponseException {
		// Takes no parameters besides the context, so the request depends only on the current
		// session.
		StreetInterview streetInterview = StreetApi.getStreetInterview();
		handleForbidden(context, streetInterview);
		return streetInterview;
	}
		
}
