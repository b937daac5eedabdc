/*
 * Serves as the Parcelable.Creator for PosterStreetComment, with the raw interface methods
 * forwarding to typed methods that build objects or arrays.
 */
package com.lc.youhuoer.content.service.street;

import android.os.Parcel;
import android.os.Parcelable;

final class PosterStreetCommentCreator implements Parcelable.Creator
{
    @Override
    public Object createFromParcel(Parcel source) {
    	return parseParcel(source);
    }

    @Override
    public Object[] newArray(int size) {
        return newTypedArray(size);
    }
    
    public PosterStreetComment parseParcel(Parcel source) {
        return new PosterStreetComment(source);
    }

    /**
     * A size of zero gives an empty array, and a negative size throws NegativeArraySizeException.
     */
    public PosterStreetComment[] newTypedArray(int size) {
        return new PosterStreetComment[size];
    }
}
