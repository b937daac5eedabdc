/*
 * A minimal Parcelable street reference holding only id and name. It writes both strings through
 * ParcelUtil and reads them back in the same order.
 */
package com.lc.youhuoer.content.service.street;

import android.os.Parcel;
import android.os.Parcelable;

import com.lc.youhuoer.content.service.ResponseMarker;
import com.lc.youhuoer.util.ParcelUtil;

public class StreetBlock implements Parcelable, ResponseMarker {

    public String streetId;

    public String streetName;

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<StreetBlock> CREATOR = new StreetBlockCreator();

    public StreetBlock() {

    }

    /**
     * Reads streetId before streetName, the same order writeToParcel uses.
     */
    StreetBlock(Parcel src) {
        streetId = ParcelUtil.readString(src);
        streetName = ParcelUtil.readString(src);
    }

    @Override
    public void writeToParcel(Parcel dst, int flags) {
        ParcelUtil.writeNullableValue(dst, streetId);
        ParcelUtil.writeNullableValue(dst, streetName);

    }

}
