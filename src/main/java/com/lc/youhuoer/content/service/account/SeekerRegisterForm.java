/*
 * Carries seeker registration input between screens as a Parcelable. The job position list is
 * never null: it starts empty and setJobPositions swaps null for an empty list, so hasJobPosition
 * and the getters can use it directly.
 */
package com.lc.youhuoer.content.service.account;

import android.os.Parcel;
import android.os.Parcelable;

import com.lc.youhuoer.content.service.dictionary.JobPosition;
import com.lc.youhuoer.util.ParcelUtil;

import java.util.ArrayList;

/** 求职者注册表单 */
public class SeekerRegisterForm implements Parcelable {
	public String contactMobile;
	public String passwd;
	public String validateCode;
	public String requirement;
	/** 头像: 先为本地路径, 上传后为对象名 */
	public String avatarUrl;
	private ArrayList<JobPosition> jobPositions = new ArrayList<JobPosition>();

	public SeekerRegisterForm() {
	}

	/**
	 * Reads fields in the order writeToParcel writes them: five strings, then an int count and
	 * that many JobPosition entries, so writeNullableValue's encoding of the list must start with
	 * that count.
	 */
	SeekerRegisterForm(Parcel in) {
		contactMobile = ParcelUtil.readString(in);
		passwd = ParcelUtil.readString(in);
		validateCode = ParcelUtil.readString(in);
		requirement = ParcelUtil.readString(in);
		avatarUrl = ParcelUtil.readString(in);
		int count = in.readInt();
		for (int i = 0; i < count; i++) {
			jobPositions.add(ParcelUtil.readParcelable(in, JobPosition.CREATOR));
		}
	}

	public boolean hasJobPosition() {
		return !jobPositions.isEmpty();
	}

	public void setJobPositions(ArrayList<JobPosition> jobPositions) {
		// The caller's list is kept, not copied, so later changes to it show up in the form.
		this.jobPositions = jobPositions != null ? jobPositions : new ArrayList<JobPosition>();
	}

	public JobPosition[] getJobPositionList() {
		// Returns a new array on each call; an empty list gives a zero-length array.
		return jobPositions.toArray(new JobPosition[jobPositions.size()]);
	}

	/** 职位名称, 以空格分隔 */
	public String getJobPositionListNames() {
		return JobPosition.join(jobPositions, false, " ");
	}

	/** 职位ID, 以逗号分隔 */
	public String getJobPositionListIds() {
		return JobPosition.join(jobPositions, true, ",");
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		ParcelUtil.writeNullableValue(dest, contactMobile);
		ParcelUtil.writeNullableValue(dest, passwd);
		ParcelUtil.writeNullableValue(dest, validateCode);
		ParcelUtil.writeNullableValue(dest, requirement);
		ParcelUtil.writeNullableValue(dest, avatarUrl);
		ParcelUtil.writeNullableValue(dest, jobPositions);
	}

	public static final Parcelable.Creator<SeekerRegisterForm> CREATOR = new Parcelable.Creator<SeekerRegisterForm>() {
		@Override
		public SeekerRegisterForm createFromParcel(Parcel source) {
			return new SeekerRegisterForm(source);
		}

		@Override
		public SeekerRegisterForm[] newArray(int size) {
			return new SeekerRegisterForm[size];
		}
	};
}
