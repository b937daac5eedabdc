/*
 * Rebuilds StreetInterview objects from an Android Parcel, and createFromParcel and newArray pass
 * through to typed methods.
 */
package com.lc.youhuoer.content.service.street;

import android.os.Parcel;
import android.os.Parcelable;

final class StreetInterviewCreator implements Parcelable.Creator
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
     * The StreetInterview constructor does the decoding and starts reading at the parcel's current
     * position.
     */
    public StreetInterview parseParcel(Parcel source) {
        return new StreetInterview(source);
    }

    public StreetInterview[] newTypedArray(int size) {
        return new StreetInterview[size];
    }
}
