/*
 * Recreates StreetCommentPage objects and arrays from a Parcel by having each raw Creator method
 * pass through to a typed helper.
 */
package com.lc.youhuoer.content.service.street;

import android.os.Parcel;
import android.os.Parcelable;

final class StreetCommentPageCreator implements Parcelable.Creator
{
    @Override
    public Object createFromParcel(Parcel source) {
    	return parseParcel(source);
    }

    @Override
    public Object[] newArray(int size) {
        return newTypedArray(size);
    }
    
    public StreetCommentPage parseParcel(Parcel source) {
        return new StreetCommentPage(source);
    }

    /**
     * Array covariance lets this StreetCommentPage[] satisfy newArray's Object[] return type, and
     * each element starts null.
     */
    public StreetCommentPage[] newTypedArray(int size) {
        return new StreetCommentPage[size];
    }
}
