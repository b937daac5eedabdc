/*
 * Implements Parcelable.Creator for StreetCommentReply, with the untyped Creator methods
 * delegating to typed ones.
 */
package com.lc.youhuoer.content.service.street;

import android.os.Parcel;
import android.os.Parcelable;

final class StreetCommentReplyCreator implements Parcelable.Creator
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
     * The decoding is left to the StreetCommentReply constructor, which reads the parcel from its
     * current position.
     */
    public StreetCommentReply parseParcel(Parcel source) {
        return new StreetCommentReply(source);
    }

    public StreetCommentReply[] newTypedArray(int size) {
        return new StreetCommentReply[size];
    }
}
