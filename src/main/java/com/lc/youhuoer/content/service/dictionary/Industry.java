/*
 * Holds one industry dictionary entry and exposes it as a TextIdentifiable, with id as the
 * identity and name as the text. writeToParcel writes id, parentId, name and sort, and the Parcel
 * constructor reads them back in the same order. name goes through ParcelUtil's string helpers on
 * both sides.
 */
package com.lc.youhuoer.content.service.dictionary;

import android.os.Parcel;
import android.os.Parcelable;

import com.lc.youhuoer.content.service.ResponseMarker;
import com.lc.youhuoer.content.service.common.TextIdentifiable;
import com.lc.youhuoer.util.ParcelUtil;

/** 行业 */
public class Industry implements Parcelable, TextIdentifiable, ResponseMarker {
    public int id;
    public int parentId;
    public String name;
    public int sort;

    public Industry(int id, int parentId, String name, int sort) {
        this.id = id;
        this.parentId = parentId;
        this.name = name;
        this.sort = sort;
    }

    Industry(Parcel in) {
        id = in.readInt();
        parentId = in.readInt();
        name = ParcelUtil.readString(in);
        sort = in.readInt();
    }

    @Override
    public int getIdentity() {
        return id;
    }

    @Override
    public String getText() {
        return name;
    }

    /**
     * Parcel creation is delegated to the separate IndustryCreator class.
     */
    @SuppressWarnings("unchecked")
    public static final Creator<Industry> CREATOR = new IndustryCreator();

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeInt(parentId);
        ParcelUtil.writeString(dest, name);
        dest.writeInt(sort);
    }
}
