/*
 * A plain street record as received that converts into a Parcelable Street.
 */
package com.lc.youhuoer.content.service.street;

import com.lc.youhuoer.content.service.ResponseMarker;

public class StreetEntity implements ResponseMarker {

    public String streetId;

    public String streetName;

    public String streetAddress;

    public String contact;

    public int status;

    /**
     * Copies the five fields into a new Street; selected keeps its default of false.
     */
    public Street formatEntity() {
        Street ret = new Street();
        ret.streetId = streetId;
        ret.streetName = streetName;
        ret.streetAddress = streetAddress;
        ret.contact = contact;
        ret.status = status;
        return ret;
    }

}
