/*
 * Holds one interview ready for display in a list, with the time as a Date and the distance
 * already turned into text.
 */
package com.lc.youhuoer.content.service.interview;

import com.lc.youhuoer.content.image.ImageUrlHelper;

import java.util.Date;

/** 面试记录 */
public class InterviewRecord
{
	public String interviewId;
	public int status;
	public Date interviewTime;
	public int day; // 列表中当天第一条记录的日, 其余为 0
	public int month;
	public String jobPositionName;
	public String streetName;
	public String distance;
	/**
	 * Both URL fields stay package-private and are filled by InterviewRecordEntity.formatEntity;
	 * callers read them through the getters, which expand them with ImageUrlHelper.toFullUrl.
	 */
	String posterUrl;
	String seekerAvatarUrl;

	/**
	 * The poster URL uses the two-argument toFullUrl with false, while the avatar below uses the
	 * one-argument form.
	 */
	public String getPublisherFullPhotoUrl()
	{
		return ImageUrlHelper.toFullUrl(posterUrl, false);
	}

	public String getSeekerFullAvatarUrl()
	{
		return ImageUrlHelper.toFullUrl(seekerAvatarUrl);
	}
}
