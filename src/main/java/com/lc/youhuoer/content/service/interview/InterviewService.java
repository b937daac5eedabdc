/*
 * Adds account handling on top of InterviewApi. Every method makes the API call, passes the raw
 * response to the inherited handleForbidden with the Context, and then returns the response or a
 * converted form of it. The two list methods convert each entity with formatEntity(context), which
 * needs the Context for distance text.
 */
package com.lc.youhuoer.content.service.interview;

import android.content.Context;

import com.lc.youhuoer.content.service.AccountHelper;
import com.garbera.common.api.exception.ApiResponseException;
import com.garbera.common.http.exception.ApiNetworkException;
import com.garbera.common.http.exception.RequestException;

import java.util.Date;

/** 面试服务 */
public class InterviewService extends AccountHelper
{
	/**
	 * Returns the detail response unchanged after handleForbidden has seen it; success is left for
	 * the caller to check.
	 */
	public static InterviewDetailResponse getInterviewDetail(Context context, String interviewId)
			throws RequestException, ApiNetworkException, ApiResponseException
	{
		InterviewDetailResponse response = InterviewApi.getInterviewDetail(interviewId);
		handleForbidden(context, response);
		return response;
	}

	/**
	 * 接受或拒绝 (附拒绝原因) 面试
	 */
	public static InterviewDetailResponse updateInterviewStatus(Context context, String interviewId,
			Date interviewTime, int status, String rejectReason)
			throws RequestException, ApiNetworkException, ApiResponseException
	{
		InterviewDetailResponse response = InterviewApi.updateInterviewStatus(interviewId, interviewTime, status, rejectReason);
		handleForbidden(context, response);
		return response;
	}

	/**
	 * 发布人邀请求职者面试
	 */
	public static InterviewDetailResponse sendInterview(Context context, String seekerId, String streetId,
			String jobId, Date interviewTime) throws RequestException, ApiNetworkException, ApiResponseException
	{
		InterviewDetailResponse response = InterviewApi.sendInterview(seekerId, streetId, jobId, interviewTime);
		handleForbidden(context, response);
		return response;
	}

	/**
	 * 待确认与已确认的面试
	 *
	 * @return 面试, 没有时为 null
	 */
	public static InterviewPending[] getPendingInterviews(Context context)
			throws RequestException, ApiNetworkException, ApiResponseException
	{
		// The page size is not a parameter here, because the pending list is fetched in one
		// request.
		Arrays.InterviewPendingEntityArray response = InterviewApi.getPendingInterviews();
		handleForbidden(context, response);
		InterviewPending[] pending = null;
		// When the request fails or the content has no elements, the result stays null, not an
		// empty array, so callers must check for null.
		if (response.isSuccess() && hasElements(response.content))
		{
			pending = new InterviewPending[response.content.length];
			for (int i = 0; i < pending.length; i++)
			{
				// Entities are converted in server order, one to one, so pending[i] matches
				// response.content[i].
				pending[i] = response.content[i].formatEntity(context);
			}
		}
		return pending;
	}

	/**
	 * @param sent true 为我发出的面试, false 为我收到的面试
	 */
	public static InterviewRecordPage getInterviewRecordPage(Context context, boolean sent, int page)
			throws RequestException, ApiNetworkException, ApiResponseException
	{
		// The page size is fixed by the inherited PAGE_SIZE, so callers choose only the page
		// number.
		Arrays.InterviewRecordEntityPage entityPage = InterviewApi.getInterviewRecords(sent, page, PAGE_SIZE);
		handleForbidden(context, entityPage);
		InterviewRecordPage result = new InterviewRecordPage();
		// The paging fields are copied by fill first. The records are converted only when content
		// is non-null, so a response without content gives a page whose content field is null.
		result.fill(entityPage);
		if (entityPage.content != null)
		{
			result.content = new InterviewRecord[entityPage.content.length];
			for (int i = 0; i < result.content.length; i++)
			{
				result.content[i] = entityPage.content[i].formatEntity(context);
			}
		}
		return result;
	}
}
