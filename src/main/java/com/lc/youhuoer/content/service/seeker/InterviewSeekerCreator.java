/*
 * Rebuilds InterviewSeeker objects from a Parcel through their protected constructor and allocates
 * typed arrays for Android's Parcelable machinery.
 */
package com.lc.youhuoer.content.service.seeker;

import android.os.Parcel;
import android.os.Parcelable;

final class InterviewSeekerCreator implements Parcelable.Creator<InterviewSeeker> {
    @Override
    public InterviewSeeker createFromParcel(Parcel source) {
        return new InterviewSeeker(source);
    }

    @Override
    public InterviewSeeker[] newArray(int size) {
        return new InterviewSeeker[size];
    }
}
