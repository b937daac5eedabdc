/*
 * Converts one interview from the list response into an InterviewRecord for display. It turns
 * epoch milliseconds into a Date and coordinates into distance text. Other fields are copied
 * across as they are.
 */
package com.lc.youhuoer.content.service.interview;

import android.content.Context;

import com.lc.youhuoer.content.service.ResponseMarker;
import com.lc.youhuoer.content.util.DistanceCalculator;

import java.util.Date;

/** 面试记录 (列表) */
public class InterviewRecordEntity implements ResponseMarker
{
	public String interviewId;
	public int status;
	public long interviewTime;
	public String jobPositionName;
	public String streetName;
	public double longitude;
	public double latitude;
	public String posterUrl; // 发布人的海报
	public String seekerAvatarUrl; // 求职者头像

	public InterviewRecord formatEntity(Context context)
	{
		InterviewRecord result = new InterviewRecord();
		result.interviewId = interviewId;
		result.status = status;
		// A time of 0 or less leaves result.interviewTime null rather than producing a 1970 date.
		if (interviewTime > 0L)
			result.interviewTime = new Date(interviewTime);
		result.jobPositionName = jobPositionName;
		result.streetName = streetName;
		// A coordinate of zero or below on either axis counts as "no location" and gives an empty
		// distance string, so DistanceCalculator is only asked for positive coordinates.
		if (longitude > 0 && latitude > 0)
			result.distance = DistanceCalculator.formatDistance(context, latitude, longitude);
		else
			result.distance = "";
		result.posterUrl = posterUrl;
		result.seekerAvatarUrl = seekerAvatarUrl;
		return result;
	}
}
