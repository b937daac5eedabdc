/*
 * Wraps the interview endpoints of the server API as static calls. Each call uses the inherited
 * get or post helper with an endpoint name, a fresh response object to fill, and name/value pairs
 * built by the newPair helpers. Reading and updating one interview share the "interviewsDetail"
 * endpoint and differ only by GET versus POST. Sending an invitation and listing records share
 * "interviews" in the same way.
 */
package com.lc.youhuoer.content.service.interview;

import com.lc.youhuoer.content.service.RequestHelper;
import com.garbera.common.api.exception.ApiResponseException;
import com.garbera.common.http.exception.ApiNetworkException;
import com.garbera.common.http.exception.RequestException;

import java.util.Date;

/** 面试接口 */
public class InterviewApi extends RequestHelper
{
	public static InterviewDetailResponse getInterviewDetail(String interviewId)
			throws RequestException, ApiNetworkException, ApiResponseException
	{
		return get("interviewsDetail", new InterviewDetailResponse(), newPair("resource_id", interviewId));
	}

	/**
	 * A null interviewTime is passed on as a null long pair instead of epoch milliseconds, so a
	 * status change can be sent without a time.
	 */
	public static InterviewDetailResponse updateInterviewStatus(String interviewId, Date interviewTime, int status,
			String rejectReason) throws RequestException, ApiNetworkException, ApiResponseException
	{
		return post("interviewsDetail", new InterviewDetailResponse(),
				newPair("resource_id", interviewId),
				newLongPair("interviewTime", interviewTime != null ? interviewTime.getTime() : null),
				newIntPair("status", status),
				newPair("rejectReason", rejectReason));
	}

	public static InterviewDetailResponse sendInterview(String seekerId, String streetId, String jobId,
			Date interviewTime) throws RequestException, ApiNetworkException, ApiResponseException
	{
		return post("interviews", new InterviewDetailResponse(),
				newPair("seekerId", seekerId),
				newPair("streetId", streetId),
				newPair("jobId", jobId),
				newLongPair("interviewTime", interviewTime.getTime()));
	}

	public static Arrays.InterviewPendingEntityArray getPendingInterviews()
			throws RequestException, ApiNetworkException, ApiResponseException
	{
		return get("interviewsPending", new Arrays.InterviewPendingEntityArray());
	}

	/**
	 * The boolean is sent as 1 or 0 under "sent", so sent=true, page=2, size=20 becomes sent=1,
	 * page=2, size=20.
	 */
	public static Arrays.InterviewRecordEntityPage getInterviewRecords(boolean sent, int page, int size)
			throws RequestException, ApiNetworkException, ApiResponseException
	{
		return get("interviews", new Arrays.InterviewRecordEntityPage(),
				newIntPair("sent", sent ? 1 : 0),
				newIntPair("page", page),
				newIntPair("size", size));
	}
}
