/*
 * Restores PosterStreetCommentPage objects from a Parcel, and the raw createFromParcel and
 * newArray methods pass through to typed helpers.
 */
package com.lc.youhuoer.content.service.street;

import android.os.Parcel;
import android.os.Parcelable;

final class PosterStreetCommentPageCreator implements Parcelable.Creator
{
    @Override
    public Object createFromParcel(Parcel source) {
    	return parseParcel(source);
    }

    @Override
    public Object[] newArray(int size) {
        return newTypedArray(size);
    }
    
    public PosterStreetCommentPage parseParcel(Parcel source) {
        return new PosterStreetCommentPage(source);
    }

    /**
     * The array comes back as Object[] from newArray, but its runtime type stays
     * PosterStreetCommentPage[], and its elements begin as null.
     */
    public PosterStreetCommentPage[] newTypedArray(int size) {
        return new PosterStreetCommentPage[size];
    }
}
