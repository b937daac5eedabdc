/*
 * A street summary with id, name, address, contact, status and a selected flag, made Parcelable.
 * Both directions go through the same six fields in the same order, and the strings pass through
 * ParcelUtil.
 */
package com.lc.youhuoer.content.service.street;

import android.os.Parcel;
import android.os.Parcelable;

import com.lc.youhuoer.content.service.ResponseMarker;
import com.lc.youhuoer.util.ParcelUtil;

public class Street implements Parcelable, ResponseMarker {

    public String streetId;

    public String streetName;

    public String streetAddress;

    public String contact;

    public int status;

    public boolean selected;

    public Street() {

    }

    /**
     * The order must mirror writeToParcel: four strings, then status, then the selected byte.
     */
    protected Street(Parcel src) {
        this.streetId = ParcelUtil.readString(src);
        this.streetName = ParcelUtil.readString(src);
        this.streetAddress = ParcelUtil.readString(src);
        this.contact = ParcelUtil.readString(src);
        this.status = src.readInt();
        // Only the byte 1 becomes true; 0 or any other value reads back as false.
        this.selected = src.readByte() == 1;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dst, int flags) {
        ParcelUtil.writeNullableValue(dst, streetId);
        ParcelUtil.writeNullableValue(dst, streetName);
        ParcelUtil.writeNullableValue(dst, streetAddress);
        ParcelUtil.writeNullableValue(dst, contact);
        dst.writeInt(status);
        // The boolean is stored as one byte, 1 for true and 0 for false, to match the read side.
        dst.writeByte((byte) (selected ? 1 : 0));
    }

    public static final Parcelable.Creator<Street> CREATOR = new StreetCreator();
}
