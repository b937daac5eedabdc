/*
 * Street group entry with an id, a display name and a selection flag, passed between components as
 * a Parcelable and exposed through TextIdentifiable as its name and an id-derived number.
 */
package com.lc.youhuoer.content.service.street;

import android.os.Parcel;
import android.os.Parcelable;

import com.lc.youhuoer.content.service.ResponseMarker;
import com.lc.youhuoer.content.service.common.TextIdentifiable;
import com.lc.youhuoer.util.ParcelUtil;

public class StreetGroup implements Parcelable, TextIdentifiable, ResponseMarker {
    public StreetGroup() {
    }

    public String id;
    public String name;
    public boolean selected;

    public static final Creator<StreetGroup> CREATOR = new StreetGroupCreator();

    protected StreetGroup(Parcel in) {
        id = ParcelUtil.readString(in);
        name = ParcelUtil.readString(in);
        // The flag travels as one byte: 1 means selected and any other value means not selected.
        selected = in.readByte() == 1;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcelUtil.writeNullableValue(dest, id);
        ParcelUtil.writeNullableValue(dest, name);
        dest.writeByte((byte) (selected ? 1 : 0));
    }

    @Override
    public String getText() {
        return name;
    }

    @Override
    public int getIdentity() {
        // Derived from the id string's hash, so id must be non-null.
        return id.hashCode();
    }
}
