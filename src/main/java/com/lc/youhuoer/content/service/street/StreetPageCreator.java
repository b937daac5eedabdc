/*
 * Restores StreetPage objects and arrays from a Parcel, with each untyped Creator method
 * delegating to a typed counterpart.
 */
package com.lc.youhuoer.content.service.street;

import android.os.Parcel;
import android.os.Parcelable;

final class StreetPageCreator implements Parcelable.Creator
{
    @Override
    public Object createFromParcel(Parcel source) {
    	return parseParcel(source);
    }

    @Override
    public Object[] newArray(int size) {
        return newTypedArray(size);
    }
    
    public StreetPage parseParcel(Parcel source) {
        return new StreetPage(source);
    }

    /**
     * A size of zero yields an empty StreetPage array, and larger sizes give arrays whose elements
     * are all null.
     */
    public StreetPage[] newTypedArray(int size) {
        return new StreetPage[size];
    }
}
