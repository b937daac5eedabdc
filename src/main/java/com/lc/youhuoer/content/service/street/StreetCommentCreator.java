/*
 * Rebuilds StreetComment objects from a Parcel, and createFromParcel and newArray return whatever
 * the typed helpers produce.
 */
package com.lc.youhuoer.content.service.street;

import android.os.Parcel;
import android.os.Parcelable;

final class StreetCommentCreator implements Parcelable.Creator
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
     * This typed twin of createFromParcel returns a StreetComment directly, so callers in the
     * package need no cast.
     */
    public StreetComment parseParcel(Parcel source) {
        return new StreetComment(source);
    }

    public StreetComment[] newTypedArray(int size) {
        return new StreetComment[size];
    }
}
