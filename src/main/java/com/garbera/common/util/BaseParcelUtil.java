package com.garbera.common.util;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Nullable values in a Parcel: a presence flag, then the value.
 */
public class BaseParcelUtil {

	public static String readString(Parcel source) {
		return source.readByte() == 1 ? source.readString() : null;
	}

	public static void writeString(Parcel dest, String value) {
		dest.writeByte(value != null ? (byte) 1 : 0);
		if (value != null) {
			dest.writeString(value);
		}
	}

	public static void writeInteger(Parcel dest, Integer value) {
		dest.writeByte(value != null ? (byte) 1 : 0);
		if (value != null) {
			dest.writeInt(value);
		}
	}

	public static void writeDouble(Parcel dest, Double value) {
		dest.writeByte(value != null ? (byte) 1 : 0);
		if (value != null) {
			dest.writeDouble(value);
		}
	}

	public static void writeBoolean(Parcel dest, Boolean value) {
		dest.writeByte(value != null ? (byte) 1 : 0);
		if (value != null) {
			dest.writeByte(value ? (byte) 1 : 0);
		}
	}

	public static <T extends Parcelable> T readParcelable(Parcel source, Parcelable.Creator<T> creator) {
		return source.readByte() == 1 ? creator.createFromParcel(source) : null;
	}

	/**
	 * Writes the object without its class name: the reader names the creator.
	 */
	public static void writeParcelable(Parcel dest, Parcelable value) {
		dest.writeByte(value != null ? (byte) 1 : 0);
		if (value != null) {
			value.writeToParcel(dest, 0);
		}
	}

	/**
	 * Writes the count, then each element as {@link #writeParcelable} does; null is an empty array.
	 */
	public static void writeParcelableArray(Parcel dest, Parcelable[] values) {
		final int count = values != null ? values.length : 0;
		dest.writeInt(count);
		for (int i = 0; i < count; i++) {
			writeParcelable(dest, values[i]);
		}
	}
}
