/*
 * Turns a Parcel back into StreetForm instances by having the untyped Creator methods hand off to
 * typed ones.
 */
package com.lc.youhuoer.content.service.street;

import android.os.Parcel;
import android.os.Parcelable;

final class StreetFormCreator implements Parcelable.Creator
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
     * This typed twin of createFromParcel returns a StreetForm, so package callers avoid casting
     * the Object result.
     */
    public StreetForm parseParcel(Parcel source) {
        return new StreetForm(source);
    }

    public StreetForm[] newTypedArray(int size) {
        return new StreetForm[size];
    }
}
