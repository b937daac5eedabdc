/*
 * Turns an Android Parcel back into PosterPage objects, and its raw Creator methods hand off to
 * typed helpers that do the work.
 */
package com.lc.youhuoer.content.service.street;

import android.os.Parcel;
import android.os.Parcelable;

final class PosterPageCreator implements Parcelable.Creator
{
    @Override
    public Object createFromParcel(Parcel source) {
    	return parseParcel(source);
    }

    @Override
    public Object[] newArray(int size) {
        // Array covariance lets the PosterPage[] stand in for Object[]; every slot starts null.
        return newTypedArray(size);
    }
    
    public PosterPage parseParcel(Parcel source) {
        return new PosterPage(source);
    }

    public PosterPage[] newTypedArray(int size) {
        return new PosterPage[size];
    }
}
