/*
 * Holds a formatted job detail for display and moves it between components through a Parcel.
 * writeToParcel and the Parcel constructor must keep the same field order, ending with
 * benefitDesc, viewTimes and hasDetail. ParcelUtil handles the nullable strings and the nullable
 * Integer workType. The benefits are written as an array of Mark parcelables and read back as a
 * count followed by that many Marks. hasDetail is private and reached through its accessor pair.
 * It marks whether the full detail has been loaded, as opposed to only the summary fields.
 */
package com.lc.youhuoer.content.service.job;

import android.os.Parcel;
import android.os.Parcelable;

import com.lc.youhuoer.content.service.ResponseMarker;
import com.lc.youhuoer.content.service.common.Mark;
import com.lc.youhuoer.util.ParcelUtil;

/** 职位详情 (显示用, 文字已格式化) */
public class JobDetail implements Parcelable, ResponseMarker {
	public String jobId;
	public int jobPositionId;
	public String jobPositionName;
	/**
	 * workType is an Integer, not an int, so "unknown" (null) survives parcelling through
	 * ParcelUtil.readInteger and writeInteger.
	 */
	public Integer workType;
	public String salary;
	public String gender;
	public String age;
	public String workHours;
	public String workDays;
	public String lowestExperience;
	public String lowestEducation;
	public String shiftWorkDesc;
	public String otherRequirement;
	public Mark[] benefitDesc;
	public int viewTimes;
	private boolean hasDetail; // 是否已取得详情

	public JobDetail() {
	}

	JobDetail(Parcel in) {
		jobId = ParcelUtil.readString(in);
		jobPositionId = in.readInt();
		jobPositionName = ParcelUtil.readString(in);
		workType = ParcelUtil.readInteger(in);
		salary = ParcelUtil.readString(in);
		gender = ParcelUtil.readString(in);
		age = ParcelUtil.readString(in);
		workHours = ParcelUtil.readString(in);
		workDays = ParcelUtil.readString(in);
		lowestExperience = ParcelUtil.readString(in);
		lowestEducation = ParcelUtil.readString(in);
		shiftWorkDesc = ParcelUtil.readString(in);
		otherRequirement = ParcelUtil.readString(in);
		// The count written before the benefits decides the array. A count of 0 or less leaves
		// benefitDesc null, not an empty array, so a null or empty list both read back as null.
		int count = in.readInt();
		if (count > 0) {
			benefitDesc = new Mark[count];
			for (int i = 0; i < count; i++) {
				benefitDesc[i] = ParcelUtil.readParcelable(in, Mark.CREATOR);
			}
		}
		viewTimes = in.readInt();
		// hasDetail is written as the byte 1 or 0, and only the exact value 1 reads back as true.
		hasDetail = in.readByte() == 1;
	}

	public boolean hasDetail() {
		return hasDetail;
	}

	public void setHasDetail(boolean hasDetail) {
		this.hasDetail = hasDetail;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		ParcelUtil.writeString(dest, jobId);
		dest.writeInt(jobPositionId);
		ParcelUtil.writeString(dest, jobPositionName);
		ParcelUtil.writeInteger(dest, workType);
		ParcelUtil.writeString(dest, salary);
		ParcelUtil.writeString(dest, gender);
		ParcelUtil.writeString(dest, age);
		ParcelUtil.writeString(dest, workHours);
		ParcelUtil.writeString(dest, workDays);
		ParcelUtil.writeString(dest, lowestExperience);
		ParcelUtil.writeString(dest, lowestEducation);
		ParcelUtil.writeString(dest, shiftWorkDesc);
		ParcelUtil.writeString(dest, otherRequirement);
		ParcelUtil.writeParcelableArray(dest, benefitDesc);
		dest.writeInt(viewTimes);
		dest.writeByte(hasDetail ? (byte) 1 : 0);
	}

	public static final Parcelable.Creator<JobDetail> CREATOR = new JobDetailCreator();
}
