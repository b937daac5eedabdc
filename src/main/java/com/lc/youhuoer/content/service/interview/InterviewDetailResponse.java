/*
 * Carries the interview detail returned by the service and turns it into an InterviewForm,
 * converting the millisecond time into a Date and passing every other field across unchanged.
 */
package com.lc.youhuoer.content.service.interview;

import android.content.Context;

import com.lc.youhuoer.content.service.Response;
import com.lc.youhuoer.content.service.job.Job;
import com.lc.youhuoer.content.service.seeker.InterviewSeeker;
import com.lc.youhuoer.content.service.street.InterviewStreet;
import com.lc.youhuoer.content.service.street.StreetComment;

import java.util.Date;

/** 面试详情响应实体类 */
public class InterviewDetailResponse extends Response
{
	public String interviewId;
	public int status;
	public long interviewTime;
	public String interviewAddress;
	public Double longitude;
	public Double latitude;
	public String interviewRequirement;// 面试要求
	public String rejectReason;// 失败原因
	public Job job;
	public InterviewSeeker seeker;
	public InterviewStreet street;
	public StreetComment comment;

	/**
	 * Builds a fresh form on each call, but job, seeker, street and comment are assigned as
	 * references, so the form and this response share those objects.
	 */
	public InterviewForm formatResponseForm(Context context)
	{
		InterviewForm result = new InterviewForm();
		result.interviewId = interviewId;
		result.status = status;
		// A time of zero or less leaves the form's interviewTime null, so a missing time reads as
		// unset rather than as 1 January 1970; for example, 0 gives null, and 1500000000000
		// becomes that many milliseconds after the epoch.
		if(interviewTime > 0)
			result.interviewTime = new Date(interviewTime);
		result.interviewAddress = interviewAddress;
		result.longitude = longitude;
		result.latitude = latitude;
		result.interviewRequirement = interviewRequirement;
		result.rejectReason = rejectReason;
		result.job = job;
		result.seeker = seeker;
		result.street = street;
		result.comment = comment;
		return result;
	}
}
