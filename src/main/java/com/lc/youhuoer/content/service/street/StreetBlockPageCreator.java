/*
 * Acts as the Parcelable.Creator for StreetBlockPage, with the raw interface calls forwarding to
 * typed methods that create single objects and arrays.
 */
package com.lc.youhuoer.content.service.street;

import android.os.Parcel;
import android.os.Parcelable;

final class StreetBlockPageCreator implements Parcelable.Creator
{
    @Override
    public Object createFromParcel(Parcel source) {
    	return parseParcel(source);
    }

    @Override
    public Object[] newArray(int size) {
        return newTypedArray(size);
    }
    
    public StreetBlockPage parseParcel(Parcel source) {
        return new StreetBlockPage(source);
    }

    /**
     * The slots are null until filled. A negative size throws NegativeArraySizeException.
     */
    public StreetBlockPage[] newTypedArray(int size) {
        return new StreetBlockPage[size];
    }
}
