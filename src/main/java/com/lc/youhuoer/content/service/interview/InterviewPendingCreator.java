/*
 * Lets Parcel rebuild InterviewPending objects through the InterviewPending(Parcel) constructor
 * and allocate typed arrays of them.
 */
package com.lc.youhuoer.content.service.interview;

import android.os.Parcel;
import android.os.Parcelable;

final class InterviewPendingCreator implements Parcelable.Creator<InterviewPending> {

	@Override
	public InterviewPending createFromParcel(Parcel source) {
		return new InterviewPending(source);
	}

	@Override
	public InterviewPending[] newArray(int size) {
		return new InterviewPending[size];
	}
}
