/*
 * Recreates Seeker instances from a Parcel and allocates Seeker arrays for the Parcelable
 * contract.
 */
package com.lc.youhuoer.content.service.seeker;

import android.os.Parcel;
import android.os.Parcelable;

final class SeekerCreator implements Parcelable.Creator<Seeker> {
    @Override
    public Seeker createFromParcel(Parcel source) {
        return new Seeker(source);
    }

    @Override
    public Seeker[] newArray(int size) {
        return new Seeker[size];
    }
}
