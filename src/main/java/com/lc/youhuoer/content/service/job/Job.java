/*
 * Holds the short form of a job used in poster lists and interviews, and carries it between
 * Android components as a Parcelable. The Parcel constructor must read the fields in exactly the
 * order writeToParcel writes them: jobId, jobPositionId, jobPositionName, workType, salary. The
 * strings go through ParcelUtil and the ints go directly. Adding a field means adding it at the
 * same position in both methods.
 */
package com.lc.youhuoer.content.service.job;

import android.os.Parcel;
import android.os.Parcelable;

import com.lc.youhuoer.content.service.ResponseMarker;
import com.lc.youhuoer.util.ParcelUtil;

/** 职位 (海报列表, 面试) */
public class Job implements Parcelable, ResponseMarker {
	public String jobId;
	public int jobPositionId;
	public String jobPositionName;
	public int workType; // 0 兼职, 1 全职, 2 均可
	public String salary; // 薪资文字

	public Job() {
	}

	Job(Parcel in) {
		jobId = ParcelUtil.readString(in);
		jobPositionId = in.readInt();
		jobPositionName = ParcelUtil.readString(in);
		workType = in.readInt();
		salary = ParcelUtil.readString(in);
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
		dest.writeInt(workType);
		ParcelUtil.writeString(dest, salary);
	}

	/**
	 * JobCreator calls the package-private Job(Parcel) constructor when a Job is unparcelled.
	 */
	public static final Parcelable.Creator<Job> CREATOR = new JobCreator();
}
