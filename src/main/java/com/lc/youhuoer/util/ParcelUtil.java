/*
 * Writes values to a Parcel and reads them back with small headers so null survives the round
 * trip. Readers must consume fields in the same order as they were written, and with the matching
 * method. A nullable scalar is written as a flag byte, 1 for present and 0 for null, followed by
 * its value. A date is written as a long, with 0 for null. Arrays and maps are written with their
 * count first.
 */
package com.lc.youhuoer.util;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.garbera.common.util.BaseParcelUtil;

import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ParcelUtil extends BaseParcelUtil {

    /**
     * A null array is written as length 0, so it reads back as empty rather than null; each
     * element carries its own flag from writeNullableValue.
     */
    public static void writeStringArray(Parcel dest, String[] arr) {
        int len = arr != null ? arr.length : 0;

        dest.writeInt(len);

        for (int i = 0; i < len; i++)
            writeNullableValue(dest, arr[i]);
    }

    /**
     * write date to parcel
     */
    public static void writeDate(Parcel dest, Date date) {
        // Null is written as 0, and readDate turns any value of 0 or less into null, so a date at
        // or before the epoch also reads back as null.
        if (date != null) {
            dest.writeLong(date.getTime());
        } else {
            dest.writeLong(0);
        }
    }

    /**
     * read date from parcel
     *
     * @param source
     *            parcel
     * */
    public static Date readDate(Parcel source) {
        long dateLong = source.readLong();
        if (dateLong > 0) {
            return new Date(dateLong);
        } else {
            return null;
        }
    }

    /**
     * A null map is written as -1, so a reader can tell it from an empty one. The count is taken
     * in a first pass with isWritable, so it equals the entries written in the second pass; the
     * map must not change between the two passes.
     */
    public static <V> void writeStringMap(Parcel dest, Map<String, V> map) {
        if (map == null) {
            dest.writeInt(-1);
        } else {
            Set<Map.Entry<String, V>> entrySet = map.entrySet();
            int count = 0;
            for (Map.Entry<String, V> entry : entrySet) {
                count += isWritable(entry) ? 1 : 0;
            }
            dest.writeInt(count);

            for (Map.Entry<String, V> entry : entrySet) {
                if (isWritable(entry)) {
                    dest.writeString(entry.getKey());
                    V v = entry.getValue();
                    // No type tag is written before the value, so the reader must already know
                    // whether to expect a Parcelable or a String.
                    if (v instanceof Parcelable) {
                        ((Parcelable) v).writeToParcel(dest, 0);
                    } else if (v instanceof String) {
                        dest.writeString(v.toString());
                    }
                }
            }
        }
    }

    /** An entry is written with a key and a Parcelable or String value; the others are left out. */
    private static <V> boolean isWritable(Map.Entry<String, V> entry) {
        return !TextUtils.isEmpty(entry.getKey()) && (entry.getValue() instanceof Parcelable || entry.getValue() instanceof String);
    }

    /**
     * Reads exactly size key and value pairs. The caller reads the count itself, and a -1 or other
     * negative size reads nothing. A repeated key keeps the last value.
     */
    public static <V extends Parcelable> void readParcelableMap(Parcel source, int size,
                                                                Map<String, V> map, Parcelable.Creator<V> creator) {
        for (int i = 0; i < size; i++) {
            map.put(source.readString(), creator.createFromParcel(source));
        }
    }

    /**
     * Parcelable arrays and Lists go to writeParcelableArray without a flag byte from here; a List
     * is copied into a Parcelable[], so its elements must be Parcelable or toArray throws
     * ArrayStoreException. Other non-null values get flag 1, and a value of an unlisted type
     * writes only that flag.
     */
    public static <T> void writeNullableValue(Parcel dest, T value) {
        if (value instanceof Parcelable[]) {
            writeParcelableArray(dest, (Parcelable[]) value);
        } else if (value instanceof List) {
            writeParcelableArray(dest, ((List<?>) value).toArray(new Parcelable[0]));
        } else if (value != null) {
            dest.writeByte((byte) 1);

            if (value instanceof Integer) {
                dest.writeInt(((Integer) value).intValue());
            } else if (value instanceof Boolean) {
                dest.writeByte(((Boolean) value) ? (byte) 1 : 0);
            } else if (value instanceof Float) {
                dest.writeFloat((Float) value);
            } else if (value instanceof Double) {
                dest.writeDouble((Double) value);
            } else if (value instanceof String) {
                dest.writeString((String) value);
            } else if (value instanceof Parcelable) {
                ((Parcelable) value).writeToParcel(dest, 0);
            }
        } else {
            dest.writeByte((byte) 0);
        }
    }

    /**
     * Reads the flag written by writeNullableValue; any flag other than 1 yields null and nothing
     * more is read.
     */
    public static Integer readInteger(Parcel source) {
        boolean hasNumber = source.readByte() == 1;
        return hasNumber ? source.readInt() : null;
    }

    public static Boolean readBoolean(Parcel source) {
        boolean hasBoolean = source.readByte() == 1;
        // The value is a second byte, where 1 means true.
        return hasBoolean ? source.readByte() == 1 : null;
    }

    public static Float readFloat(Parcel source) {
        boolean hasFloat = source.readByte() == 1;
        return hasFloat ? source.readFloat() : null;
    }

    public static Double readDouble(Parcel source) {
        boolean hasDouble = source.readByte() == 1;
        return hasDouble ? source.readDouble() : null;
    }

}
