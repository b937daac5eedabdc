/*
 * Parcelable creator for JobForm: createFromParcel delegates to parseJobForm, which hands the
 * Parcel to JobForm's Parcel constructor.
 */
package com.lc.youhuoer.content.service.job;

import android.os.Parcel;
import android.os.Parcelable;

final class JobFormCreator implements Parcelable.Creator<JobForm> {

	@Override
	public JobForm createFromParcel(Parcel source) {
		return parseJobForm(source);
	}

	@Override
	public JobForm[] newArray(int size) {
		return newJobFormArray(size);
	}

	public JobForm parseJobForm(Parcel source) {
		return new JobForm(source);
	}

	/**
	 * The size is not checked here, so a negative value throws NegativeArraySizeException.
	 */
	public JobForm[] newJobFormArray(int size) {
		return new JobForm[size];
	}
}
