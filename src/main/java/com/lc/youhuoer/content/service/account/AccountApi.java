/*
 * Wraps each account endpoint as a POST through RequestHelper. The first argument names the
 * endpoint, the response object passed in is the one returned, and the pairs become the request
 * parameters. Requesting a validation code, logging in, both registrations and resetting a
 * password pass SIGN_NONE. Rebinding a mobile, invite codes and call records use post without a
 * sign mode. Every method lets request, network and response exceptions propagate to its caller.
 */
package com.lc.youhuoer.content.service.account;

import com.lc.youhuoer.content.service.RequestHelper;
import com.lc.youhuoer.content.service.Response;
import com.garbera.common.api.exception.ApiResponseException;
import com.garbera.common.http.exception.ApiNetworkException;
import com.garbera.common.http.exception.RequestException;

/** 账号接口 */
public class AccountApi extends RequestHelper {

	public static Response postValidateCode(String mobile, String action, int accountType)
			throws RequestException, ApiNetworkException, ApiResponseException {
		return postWithSignMode("accValidateCode", SIGN_NONE, new Response(),
				newPair("mobile", mobile), newPair("action", action), newIntPair("accountType", accountType));
	}

	public static LoginResponse postLogin(String mobile, String password, int accountType)
			throws RequestException, ApiNetworkException, ApiResponseException {
		return postWithSignMode("accLogin", SIGN_NONE, new LoginResponse(),
				newPair("mobile", mobile), newPair("password", password), newIntPair("accountType", accountType));
	}

	public static LoginResponse postSeeker(SeekerRegisterForm form)
			throws RequestException, ApiNetworkException, ApiResponseException {
		// The seeker's login mobile comes from the form's contactMobile, and its positions come
		// from getJobPositionListIds under the key jobPositionIdList.
		return postWithSignMode("accRegisterSeeker", SIGN_NONE, new LoginResponse(),
				newPair("mobile", form.contactMobile),
				newPair("validateCode", form.validateCode),
				newPair("password", form.passwd),
				newPair("avatarUrl", form.avatarUrl),
				newPair("requirement", form.requirement),
				newPair("jobPositionIdList", form.getJobPositionListIds()));
	}

	public static LoginResponse postPublisher(PublisherRegisterForm form)
			throws RequestException, ApiNetworkException, ApiResponseException {
		// form.contactMobile is sent twice, as mobile and as contactMobile. An unset dictionary
		// field (street area, area, business area, industry) becomes a null int value. longitude
		// and latitude are primitives, so an unset coordinate is sent as 0.0. posterUrl is sent as
		// it stands, so it should already hold the uploaded object name rather than the local
		// path.
		return postWithSignMode("accRegisterPublisher", SIGN_NONE, new LoginResponse(),
				newPair("mobile", form.contactMobile),
				newPair("validateCode", form.validateCode),
				newPair("streetName", form.streetName),
				newIntPair("streetArea", form.streetArea != null ? form.streetArea.getIdentity() : null),
				newIntPair("areaId", form.area != null ? form.area.id : null),
				newIntPair("businessAreaId", form.businessArea != null ? form.businessArea.id : null),
				newDoublePair("longitude", form.longitude),
				newDoublePair("latitude", form.latitude),
				newPair("address", form.address),
				newIntPair("industryId", form.industry != null ? form.industry.getIdentity() : null),
				newPair("contact", form.contact),
				newPair("contactTel", form.contactTel),
				newPair("contactMobile", form.contactMobile),
				newPair("posterUrl", form.posterUrl),
				newPair("jobPositionIds", form.getJobPositionIds()));
	}

	public static LoginResponse postRebindMobile(String oldMobile, String newMobile, String validateCode)
			throws RequestException, ApiNetworkException, ApiResponseException {
		// Unlike the other account changes, this call uses post's default signing. It sends the
		// new number as mobile next to oldMobile and returns a LoginResponse.
		return post("accRebindMobile", new LoginResponse(),
				newPair("oldMobile", oldMobile), newPair("mobile", newMobile), newPair("validateCode", validateCode));
	}

	public static Response postResetPassword(String mobile, String validateCode, String password)
			throws RequestException, ApiNetworkException, ApiResponseException {
		return postWithSignMode("accResetPassword", SIGN_NONE, new Response(),
				newPair("mobile", mobile), newPair("validateCode", validateCode), newPair("password", password));
	}

	public static Response postInviteCode(String inviteCode)
			throws RequestException, ApiNetworkException, ApiResponseException {
		return post("accInviteCode", new Response(), newPair("inviteCode", inviteCode));
	}

	public static Response postCallRecord(String targetId, int orderType, String streetId, int callType, int callFlag)
			throws RequestException, ApiNetworkException, ApiResponseException {
		// The int codes are passed through unchanged as int parameters; targetId and streetId are
		// sent as strings.
		return post("accCallRecord", new Response(),
				newPair("targetId", targetId),
				newIntPair("orderType", orderType),
				newPair("streetId", streetId),
				newIntPair("callType", callType),
				newIntPair("callFlag", callFlag));
	}
}
