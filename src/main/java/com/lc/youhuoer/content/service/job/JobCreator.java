/*
 * Parcelable creator for Job: createFromParcel and newArray delegate to public helpers that call
 * Job's Parcel constructor or allocate an array.
 */
package com.lc.youhuoer.content.service.job;

import android.os.Parcel;
import android.os.Parcelable;

final class JobCreator implements Parcelable.Creator<Job> {

	@Override
	public Job createFromParcel(Parcel source) {
		return parseJob(source);
	}

	@Override
	public Job[] newArray(int size) {
		return newJobArray(size);
	}

	public Job parseJob(Parcel source) {
		return new Job(source);
	}

	public Job[] newJobArray(int size) {
		return new Job[size];
	}
}
