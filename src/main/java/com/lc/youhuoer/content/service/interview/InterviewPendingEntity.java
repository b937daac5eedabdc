/*
 * Holds the raw fields of a pending interview from a response and, through formatEntity, builds an
 * InterviewPending for display. Along the way it converts the time to a Date, the coordinates to a
 * distance text and the area id to a name. It also defaults null ratings and flags, picks a salary
 * format from the type and range, and splits the remaining time into days and hours using Android
 * string resources.
 */
package com.lc.youhuoer.content.service.interview;

import android.content.Context;

import com.lc.youhuoer.R;
import com.lc.youhuoer.content.helper.AreaDictionary;
import com.lc.youhuoer.content.lookup.SalaryFormatter;
import com.lc.youhuoer.content.service.ResponseMarker;
import com.lc.youhuoer.content.service.common.TextIdentifiable;
import com.lc.youhuoer.content.util.DistanceCalculator;

import java.util.Date;

/** 面试记录 */
public class InterviewPendingEntity implements ResponseMarker
{
	public String interviewId;
	public int status;
	public long interviewTime;
	public String jobPositionName;
	public String streetName;
	public String streetAddress;
	public double longitude;
	public double latitude;
	public Integer streetArea;
	public Integer goodRating; // 好评率
	public Boolean hasLiveBen;// 是否有住宿优惠
	public Boolean hasEatBen;// 是否有伙食优惠
	public double salaryLower;
	public double salaryUpper;
	public Integer salaryType;
	public String socialBenefit;// 社保信息
	public Integer workType;
	/**
	 * This is treated as a duration in milliseconds rather than a timestamp, since formatEntity
	 * divides it into whole days and hours.
	 */
	public long leftTime; // 有效到期时间
	public String seekerAvatarUrl;// 头像

	public InterviewPending formatEntity(Context context)
	{
		InterviewPending result = new InterviewPending();
		result.interviewId = interviewId;
		result.status = status;
		// A time of zero or less leaves result.interviewTime unset.
		if (interviewTime > 0L)
			result.interviewTime = new Date(interviewTime);
		result.jobPositionName = jobPositionName;
		result.streetName = streetName;
		result.streetAddress = streetAddress;

		// Both coordinates must be positive, so a zero or negative value yields an empty distance
		// string.
		if (longitude > 0 && latitude > 0)
			result.distance = DistanceCalculator.formatDistance(context, latitude, longitude);
		else
			result.distance = "";

		if (streetArea != null)
		{
			TextIdentifiable area = AreaDictionary.getArea(context, streetArea);
			// An area id the dictionary does not know falls back to the name of area 1.
			if (area == null)
			{
				area = AreaDictionary.getArea(context, 1);
			}
			result.streetArea = area.getText();
		}

		result.goodRating = goodRating != null ? goodRating : 0;
		result.hasLiveBen = hasLiveBen != null ? hasLiveBen : false;
		result.hasEatBen = hasEatBen != null ? hasEatBen : false;
		result.socialBenefit = socialBenefit;

		// 工资
		if (salaryType != null)
		{
			// When both bounds are zero, the salary_discuss text is shown whatever the type is.
			if (salaryLower == 0d && salaryUpper == 0d)
			{
				result.salary = context.getString(R.string.salary_discuss);
			} else
			{
				// Whether a range is shown depends only on the lower bound being positive. For
				// type 2, lower 0 and upper 150 give format_salary_daily(150), while lower 100 and
				// upper 150 give the daily range format with both values. Types other than 1, 2
				// and 4 leave salary unassigned.
				boolean hasRange = salaryLower > 0d;
				int suffix = -1;
				if (salaryType.equals(1))
				{
					suffix = hasRange ? R.string.format_salary_hourly_range
							: R.string.format_salary_hourly;
				} else if (salaryType.equals(2))
				{
					suffix = hasRange ? R.string.format_salary_daily_range
							: R.string.format_salary_daily;
				} else if (salaryType.equals(4))
				{
					suffix = hasRange ? R.string.format_salary_monthly_range
							: R.string.format_salary_monthly;
				}

				if (suffix != -1 && hasRange)
				{
					result.salary = context.getString(suffix,
							SalaryFormatter.format(salaryLower),
							SalaryFormatter.format(salaryUpper));
				} else if (suffix != -1)
				{
					result.salary = context.getString(suffix,
							SalaryFormatter.format(salaryUpper));
				}
			}
		}

		result.workType = workType;

		// Minutes are dropped. For example, 90,000,000 ms gives day 1 and hour (90,000,000 -
		// 86,400,000) / 3,600,000 = 1, which selects format_day_hour. 86,400,000 ms gives day 1
		// and hour 0, which selects format_day. 3,000,000 ms gives 0 and 0, which selects
		// default_less_one_hour.
		if (leftTime > 0L)
		{
			long from = leftTime;
			int day = (int)(from / 86400000);
			// The L suffix makes the product a long, because day times 86400000 in int arithmetic
			// would overflow from 25 days upward.
			int hour = (int)((from - day * 86400000L) / 3600000);

			if (day > 0 && hour > 0)
				result.leftTime = context.getString(R.string.format_day_hour,
						day,
						hour);
			else if (day > 0 && hour == 0)
				result.leftTime = context.getString(R.string.format_day, day);
			else if (hour > 0)
				result.leftTime = context.getString(R.string.format_hour, hour);
			else
				result.leftTime = context.getString(R.string.default_less_one_hour);
		}

		result.setSeekerAvatarUrl(seekerAvatarUrl);

		return result;
	}
}
