/*
 * A parcelable item with an integer id and a map of string entries. It exposes one entry as its
 * display text, sorts by that text, and can be copied or sent through a Parcel.
 */
package com.lc.youhuoer.content.service.common;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.ArrayMap;
import android.text.TextUtils;

import com.lc.youhuoer.content.service.ResponseMarker;
import com.lc.youhuoer.util.ParcelUtil;

import java.util.Set;

public class Mark implements Parcelable, TextIdentifiable, ResponseMarker,
        Comparable<Mark> {

    private int id;

    private ArrayMap<String, String> values;

    public Mark(int id) {
        this(id, null);
    }

    public Mark(int id, String name) {
        this.id = id;
        this.values = new ArrayMap<>();
        if (!TextUtils.isEmpty(name)) {
            values.put("value", name);
        }
    }

    Mark() {

    }

    public void setId(int id) {
        this.id = id;
    }

    @Override
    public String getText() {
        // Prefers the value entry, otherwise takes the entry at index 0 of the ArrayMap, and
        // returns null for an empty map.
        return values.containsKey("value") ? get("value")
                : (values.isEmpty() ? null : values.valueAt(0));
    }

    @Override
    public int getIdentity() {
        return id;
    }

    public String get(String key) {
        return values.get(key);
    }

    public Set<String> keys() {
        return values.keySet();
    }

    public void put(String key, String value) {
        values.put(key, value);
    }

    public static final Creator<Mark> CREATOR = new MarkCreator();

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Expects the id, an entry count, then a key and a value string for each entry, which
     * ParcelUtil.writeStringMap must produce to match; a count of zero or less yields an empty
     * map.
     */
    Mark(Parcel in) {
        this.id = in.readInt();

        int size = in.readInt();
        if (size > 0) {
            values = new ArrayMap<>(size);

            while (size > 0) {
                String key = in.readString();
                String value = in.readString();
                values.put(key, value);

                size--;
            }
        } else {
            values = new ArrayMap<>();
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        ParcelUtil.writeStringMap(dest, values);
    }

    public Mark copy() {
        Mark mark = new Mark();

        mark.id = this.id;
        // Copies the entries into a new map, so later put calls on either object do not affect the
        // other.
        mark.values = new ArrayMap<>(this.values);

        return mark;
    }

    @Override
    public int compareTo(Mark another) {
        // A null argument makes this item compare as greater. Null texts compare as empty strings,
        // so an item with text b sorts after one with no text.
        return another == null ? 1
                : (getText() == null ? "" : getText()).compareTo(another.getText() == null ? "" : another.getText());
    }
}
