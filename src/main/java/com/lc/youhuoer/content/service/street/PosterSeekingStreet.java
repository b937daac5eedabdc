/*
 * A street entry in a seeking list that can be passed between Android components as a Parcelable
 * and ordered by a numeric distance kept apart from its display text.
 */
package com.lc.youhuoer.content.service.street;

import android.os.Parcel;
import android.os.Parcelable;

import com.lc.youhuoer.content.service.ResponseMarker;
import com.lc.youhuoer.util.ParcelUtil;

public class PosterSeekingStreet implements Parcelable, ResponseMarker, Comparable<PosterSeekingStreet> {

    public String streetId;

    public String streetName;

    public String streetAddress;

    public int goodRating;

    public String distance;

    /**
     * Used only for ordering; it is set through setDistanceValue, separately from the display
     * string in distance.
     */
    private double distanceValue;

    public void setDistanceValue(double dist) {
        this.distanceValue = dist;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dst, int flags) {
        // The write order must match the read order in the Parcel constructor field for field, or
        // values land in the wrong fields.
        ParcelUtil.writeNullableValue(dst, streetId);
        ParcelUtil.writeNullableValue(dst, streetName);
        ParcelUtil.writeNullableValue(dst, streetAddress);
        dst.writeInt(goodRating);
        ParcelUtil.writeNullableValue(dst, distance);
        dst.writeDouble(distanceValue);
    }

    public static final Parcelable.Creator<PosterSeekingStreet> CREATOR = new PosterSeekingStreetCreator();

    public PosterSeekingStreet() {

    }

    PosterSeekingStreet(Parcel src) {
        streetId = ParcelUtil.readString(src);
        streetName = ParcelUtil.readString(src);
        streetAddress = ParcelUtil.readString(src);
        goodRating = src.readInt();
        distance = ParcelUtil.readString(src);
        distanceValue = src.readDouble();
    }

    @Override
    public int compareTo(PosterSeekingStreet another) {
        // Orders by distanceValue ascending, so a sort puts the nearest street first; equal values
        // compare as 0.
        return Double.compare(this.distanceValue, another.distanceValue);
    }

}
