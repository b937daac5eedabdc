/*
 * Parcelable creator that rebuilds Mark objects through Mark's Parcel constructor and allocates
 * typed Mark arrays.
 */
package com.lc.youhuoer.content.service.common;

import android.os.Parcel;
import android.os.Parcelable;

final class MarkCreator implements Parcelable.Creator<Mark> {

    @Override
    public Mark createFromParcel(Parcel source) {
        return new Mark(source);
    }

    @Override
    public Mark[] newArray(int size) {
        return new Mark[size];
    }

}
