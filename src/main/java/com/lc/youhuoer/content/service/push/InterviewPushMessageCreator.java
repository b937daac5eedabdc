/*
 * Parcelable.Creator for InterviewPushMessage. createFromParcel and newArray delegate to the
 * public helpers, which call the protected Parcel constructor, reachable here because both classes
 * share a package, and allocate an array of the given size.
 */
package com.lc.youhuoer.content.service.push;

import android.os.Parcel;
import android.os.Parcelable;

final class InterviewPushMessageCreator implements Parcelable.Creator {

    @Override
    public InterviewPushMessage createFromParcel(Parcel source) {
        return createInterviewPushMessage(source);
    }

    @Override
    public InterviewPushMessage[] newArray(int size) {
        return createInterviewPushMessageArray(size);
    }

    public InterviewPushMessage createInterviewPushMessage(Parcel source) {
        return new InterviewPushMessage(source);
    }

    public InterviewPushMessage[] createInterviewPushMessageArray(int size) {
        return new InterviewPushMessage[size];
    }
}
