/*
 * A parcelable business area with id, name and sort value, exposed through TextIdentifiable as its
 * id and name.
 */
package com.lc.youhuoer.content.service.dictionary;

import android.os.Parcel;
import android.os.Parcelable;

import com.lc.youhuoer.content.service.ResponseMarker;
import com.lc.youhuoer.content.service.common.TextIdentifiable;
import com.lc.youhuoer.util.ParcelUtil;

public class BusinessArea implements Parcelable, TextIdentifiable, ResponseMarker {

    public int id;

    public String name;

    public int sort;

    /**
     * Package-private no-argument constructor that leaves id and sort at zero and name null.
     */
    BusinessArea() {

    }

    public BusinessArea(int id, String name, int sort) {
        this.id = id;
        this.name = name;
        this.sort = sort;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<BusinessArea> CREATOR = new BusinessAreaCreator();

    /**
     * Reads id, name and sort in the same order writeToParcel writes them, so the two must change
     * together.
     */
    protected BusinessArea(Parcel in) {
        id = in.readInt();
        name = ParcelUtil.readString(in);
        sort = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        ParcelUtil.writeString(dest, name);
        dest.writeInt(sort);
    }

    @Override
    public String getText() {
        return name;
    }

    @Override
    public int getIdentity() {
        return id;
    }

}
