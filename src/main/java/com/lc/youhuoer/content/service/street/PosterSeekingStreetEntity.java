/*
 * Holds one street record as received and converts it into a PosterSeekingStreet for display. It
 * copies the id, name, address and rating, and adds a distance that DistanceCalculator works out
 * with the given context.
 */
package com.lc.youhuoer.content.service.street;

import android.content.Context;

import com.lc.youhuoer.content.util.DistanceCalculator;
import com.lc.youhuoer.content.service.ResponseMarker;

public class PosterSeekingStreetEntity implements ResponseMarker {

    public String streetId;

    public String streetName;

    public String streetAddress;

    public int goodRating;

    public double longitude;

    public double latitude;

    public PosterSeekingStreet formatEntity(Context ctx) {
        PosterSeekingStreet ret = new PosterSeekingStreet();
        ret.streetId = this.streetId;
        ret.streetName = this.streetName;
        ret.streetAddress = this.streetAddress;
        ret.goodRating = this.goodRating;

        // Both coordinates must be positive to count as a location. For example, latitude 0 with
        // longitude 116.4 gives distance "" and no numeric distance value is set.
        if (longitude > 0 && latitude > 0) {
            ret.setDistanceValue(DistanceCalculator.calculateDistance(ctx, latitude, longitude));
            ret.distance = DistanceCalculator.formatDistance(ctx, latitude, longitude);
        } else {
            ret.distance = "";
        }

        return ret;
    }

}
