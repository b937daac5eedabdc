/*
 * Parcelable.Creator behind PushMessage.CREATOR; it always builds a plain PushMessage through the
 * protected Parcel constructor, and newArray returns an array of the given size with every slot
 * null.
 */
package com.lc.youhuoer.content.service.push;

import android.os.Parcel;
import android.os.Parcelable;

final class PushMessageCreator implements Parcelable.Creator {

    @Override
    public PushMessage createFromParcel(Parcel source) {
        return createPushMessage(source);
    }

    @Override
    public PushMessage[] newArray(int size) {
        return createPushMessageArray(size);
    }

    public PushMessage createPushMessage(Parcel source) {
        return new PushMessage(source);
    }

    public PushMessage[] createPushMessageArray(int size) {
        return new PushMessage[size];
    }
}
