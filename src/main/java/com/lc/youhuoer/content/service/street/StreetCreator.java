/*
 * Restores Street objects from an Android Parcel, and the raw createFromParcel and newArray
 * methods forward to typed helpers.
 */
package com.lc.youhuoer.content.service.street;

import android.os.Parcel;
import android.os.Parcelable;

final class StreetCreator implements Parcelable.Creator
{
    @Override
    public Object createFromParcel(Parcel source) {
    	return parseParcel(source);
    }

    @Override
    public Object[] newArray(int size) {
        return newTypedArray(size);
    }
    
    public Street parseParcel(Parcel source) {
        return new Street(source);
    }

    /**
     * The array is allocated empty, with all slots null, and a negative size throws
     * NegativeArraySizeException.
     */
    public Street[] newTypedArray(int size) {
        return new Street[size];
    }
}
