/*
 * Parcelable creator for JobDetail: createFromParcel goes through parseJobDetail to JobDetail's
 * Parcel constructor, and newArray through newJobDetailArray.
 */
package com.lc.youhuoer.content.service.job;

import android.os.Parcel;
import android.os.Parcelable;

final class JobDetailCreator implements Parcelable.Creator<JobDetail> {

	@Override
	public JobDetail createFromParcel(Parcel source) {
		return parseJobDetail(source);
	}

	@Override
	public JobDetail[] newArray(int size) {
		return newJobDetailArray(size);
	}

	public JobDetail parseJobDetail(Parcel source) {
		return new JobDetail(source);
	}

	/**
	 * The elements of the returned array start as null.
	 */
	public JobDetail[] newJobDetailArray(int size) {
		return new JobDetail[size];
	}
}
