/*
 * Lets Parcel rebuild InterviewForm objects through the InterviewForm(Parcel) constructor and
 * allocate typed arrays of them.
 */
package com.lc.youhuoer.content.service.interview;

import android.os.Parcel;
import android.os.Parcelable;

final class InterviewFormCreator implements Parcelable.Creator<InterviewForm> {

	@Override
	public InterviewForm createFromParcel(Parcel source) {
		return new InterviewForm(source);
	}

	@Override
	public InterviewForm[] newArray(int size) {
		return new InterviewForm[size];
	}
}
