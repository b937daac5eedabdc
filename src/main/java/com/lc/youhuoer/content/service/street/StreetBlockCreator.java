/*
 * Unmarshals StreetBlock values from an Android Parcel, and the untyped Creator methods hand off
 * to typed versions.
 */
package com.lc.youhuoer.content.service.street;

import android.os.Parcel;
import android.os.Parcelable;

final class StreetBlockCreator implements Parcelable.Creator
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
     * The StreetBlock constructor consumes the parcel from its current read position, so what gets
     * decoded depends on where that position is.
     */
    public StreetBlock parseParcel(Parcel source) {
        return new StreetBlock(source);
    }

    public StreetBlock[] newTypedArray(int size) {
        return new StreetBlock[size];
    }
}
