/*
 * Rebuilds PosterSeekingStreet instances from a Parcel for Android, and each untyped Creator
 * method forwards to a typed counterpart.
 */
package com.lc.youhuoer.content.service.street;

import android.os.Parcel;
import android.os.Parcelable;

final class PosterSeekingStreetCreator implements Parcelable.Creator
{
    @Override
    public Object createFromParcel(Parcel source) {
    	return parseParcel(source);
    }

    @Override
    public Object[] newArray(int size) {
        return newTypedArray(size);
    }
    
    /**
     * A caller can use this typed method to skip the cast that createFromParcel's Object result
     * would need.
     */
    public PosterSeekingStreet parseParcel(Parcel source) {
        return new PosterSeekingStreet(source);
    }

    public PosterSeekingStreet[] newTypedArray(int size) {
        return new PosterSeekingStreet[size];
    }
}
