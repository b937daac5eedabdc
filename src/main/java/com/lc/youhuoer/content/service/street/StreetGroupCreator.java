/*
 * Serves as the Parcelable.Creator for StreetGroup, with the raw interface methods forwarding to
 * typed helpers for single objects and arrays.
 */
package com.lc.youhuoer.content.service.street;

import android.os.Parcel;
import android.os.Parcelable;

final class StreetGroupCreator implements Parcelable.Creator
{
    @Override
    public Object createFromParcel(Parcel source) {
    	return parseParcel(source);
    }

    @Override
    public Object[] newArray(int size) {
        return newTypedArray(size);
    }
    
    public StreetGroup parseParcel(Parcel source) {
        return new StreetGroup(source);
    }

    /**
     * The runtime type stays StreetGroup[] even when newArray returns it as Object[], and every
     * slot begins as null.
     */
    public StreetGroup[] newTypedArray(int size) {
        return new StreetGroup[size];
    }
}
