/*
 * Rebuilds InterviewStreet objects from a Parcel for Android's Parcelable mechanism, passing each
 * callback to a public helper that calls the matching constructor.
 */
package com.lc.youhuoer.content.service.street;

import android.os.Parcel;
import android.os.Parcelable;

final class InterviewStreetCreator implements Parcelable.Creator<InterviewStreet> {
    @Override
    public InterviewStreet createFromParcel(Parcel source) {return createInterviewStreet(source);}

    @Override
    public InterviewStreet[] newArray(int size) {return createInterviewStreetArray(size);}

    public InterviewStreet createInterviewStreet(Parcel source) {return new InterviewStreet(source);}

    /**
     * Every slot in the returned array starts out null.
     */
    public InterviewStreet[] createInterviewStreetArray(int size) {return new InterviewStreet[size];}
}
