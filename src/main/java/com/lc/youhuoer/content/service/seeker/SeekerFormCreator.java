/*
 * Recreates SeekerForm instances, including any nested editForm, from a Parcel, and allocates
 * typed arrays for Android.
 */
package com.lc.youhuoer.content.service.seeker;

import android.os.Parcel;
import android.os.Parcelable;

final class SeekerFormCreator implements Parcelable.Creator<SeekerForm> {
    @Override
    public SeekerForm createFromParcel(Parcel source) {
        return new SeekerForm(source);
    }

    @Override
    public SeekerForm[] newArray(int size) {
        return new SeekerForm[size];
    }
}
