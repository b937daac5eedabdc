/*
 * Parcelable creator for JobInterview: both framework callbacks forward to public helpers, so code
 * holding this creator can call parseJobInterview directly and get the same result.
 */
package com.lc.youhuoer.content.service.job;

import android.os.Parcel;
import android.os.Parcelable;

final class JobInterviewCreator implements Parcelable.Creator<JobInterview> {

	@Override
	public JobInterview createFromParcel(Parcel source) {
		return parseJobInterview(source);
	}

	@Override
	public JobInterview[] newArray(int size) {
		return newJobInterviewArray(size);
	}

	public JobInterview parseJobInterview(Parcel source) {
		return new JobInterview(source);
	}

	public JobInterview[] newJobInterviewArray(int size) {
		return new JobInterview[size];
	}
}
