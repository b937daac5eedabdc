/*
 * Parcelable creator installed as JobSelf.CREATOR: parseJobSelf runs JobSelf's Parcel constructor,
 * and newJobSelfArray allocates an array whose elements start as null.
 */
package com.lc.youhuoer.content.service.job;

import android.os.Parcel;
import android.os.Parcelable;

final class JobSelfCreator implements Parcelable.Creator<JobSelf> {

	@Override
	public JobSelf createFromParcel(Parcel source) {
		return parseJobSelf(source);
	}

	@Override
	public JobSelf[] newArray(int size) {
		return newJobSelfArray(size);
	}

	public JobSelf parseJobSelf(Parcel source) {
		return new JobSelf(source);
	}

	public JobSelf[] newJobSelfArray(int size) {
		return new JobSelf[size];
	}
}
