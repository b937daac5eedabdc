/*
 * Holds a summary of a pending interview as it is shown in lists, with the job, the location and
 * the benefits of the place offering the work. It travels between Android components as a
 * Parcelable: writeToParcel and the package-private Parcel constructor use the same fixed field
 * order. The avatar path is private and is exposed both as stored and as a full URL.
 */
package com.lc.youhuoer.content.service.interview;

import android.os.Parcel;
import android.os.Parcelable;

import com.lc.youhuoer.content.service.ResponseMarker;
import com.lc.youhuoer.content.image.ImageUrlHelper;
import com.lc.youhuoer.util.ParcelUtil;

import java.util.Date;

/** 面试记录 */
public class InterviewPending implements Parcelable, ResponseMarker
{
	public String interviewId;
	public int status;
	public Date interviewTime;
	public String jobPositionName;
	public String streetName;
	public String streetAddress;
	public String distance;
	public String streetArea; // 街道区域
	public int goodRating; // 好评率
	public boolean hasLiveBen;// 是否有住宿优惠
	public boolean hasEatBen;// 是否有伙食优惠
	public String salary;
	public Integer workType; // 工作类型
	public String leftTime; // 有效到期时间
	/**
	 * Kept private so that callers can ask for either the raw value or the full URL built by
	 * ImageUrlHelper.
	 */
	private String seekerAvatarUrl; // 头像
	public String socialBenefit;// 社保信息

	public boolean isConfirmed()
	{
		// Only status 5 counts as confirmed; every other status value returns false.
		return status == 5;
	}

	public String getSeekerAvatarUrl()
	{
		return seekerAvatarUrl;
	}

	public String getSeekerAvatarFullUrl()
	{
		// Turns the stored avatar value into a full URL on each call and leaves the field itself
		// unchanged.
		return ImageUrlHelper.toFullUrl(seekerAvatarUrl);
	}

	public void setSeekerAvatarUrl(String seekerAvatarUrl)
	{
		this.seekerAvatarUrl = seekerAvatarUrl;
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		ParcelUtil.writeString(dest, interviewId);
		dest.writeInt(status);
		ParcelUtil.writeDate(dest, interviewTime);
		ParcelUtil.writeString(dest, jobPositionName);
		ParcelUtil.writeString(dest, streetName);
		ParcelUtil.writeString(dest, streetAddress);
		ParcelUtil.writeString(dest, distance);
		ParcelUtil.writeString(dest, streetArea);
		dest.writeInt(goodRating);
		// Parcel has no boolean write here, so each flag becomes one byte: 1 for true, 0 for
		// false.
		dest.writeByte(hasLiveBen ? (byte)1 : (byte)0);
		dest.writeByte(hasEatBen ? (byte)1 : (byte)0);
		ParcelUtil.writeString(dest, salary);
		ParcelUtil.writeInteger(dest, workType);
		ParcelUtil.writeString(dest, leftTime);
		ParcelUtil.writeString(dest, seekerAvatarUrl);
		ParcelUtil.writeString(dest, socialBenefit);
	}

	public InterviewPending()
	{
	}

	/**
	 * Reads mirror writeToParcel field for field; the two byte flags become true only when the
	 * byte equals 1.
	 */
	InterviewPending(Parcel source)
	{
		interviewId = ParcelUtil.readString(source);
		status = source.readInt();
		interviewTime = ParcelUtil.readDate(source);
		jobPositionName = ParcelUtil.readString(source);
		streetName = ParcelUtil.readString(source);
		streetAddress = ParcelUtil.readString(source);
		distance = ParcelUtil.readString(source);
		streetArea = ParcelUtil.readString(source);
		goodRating = source.readInt();
		hasLiveBen = source.readByte() == 1;
		hasEatBen = source.readByte() == 1;
		salary = ParcelUtil.readString(source);
		workType = ParcelUtil.readInteger(source);
		leftTime = ParcelUtil.readString(source);
		seekerAvatarUrl = ParcelUtil.readString(source);
		socialBenefit = ParcelUtil.readString(source);
	}

	/**
	 * Android finds this static CREATOR by name when it unparcels an InterviewPending.
	 */
	public static final Creator<InterviewPending> CREATOR = new InterviewPendingCreator();
}
