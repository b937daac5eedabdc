/*
 * Carries a street's interview contact details between Android components as a Parcelable, and
 * builds the poster image's full address from posterUrl through ImageUrlHelper.
 */
package com.lc.youhuoer.content.service.street;

import static com.lc.youhuoer.util.ParcelUtil.readString;
import static com.lc.youhuoer.util.ParcelUtil.writeNullableValue;
import static com.lc.youhuoer.util.ParcelUtil.writeString;

import android.os.Parcel;
import android.os.Parcelable;

import com.lc.youhuoer.content.service.ResponseMarker;
import com.lc.youhuoer.content.image.ImageUrlHelper;

public class InterviewStreet implements Parcelable, ResponseMarker {
    public String streetId;

    public String contact;

    public String contactMobile;

    public String contactTel;

    public String posterUrl;

    public String streetName;

    public String getPosterFullUrl() {
        return ImageUrlHelper.toFullUrl(this.posterUrl, false);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        writeString(dest, this.streetId);
        writeString(dest, this.contact);
        writeString(dest, this.contactMobile);
        writeNullableValue(dest, this.contactTel);
        writeString(dest, this.posterUrl);
        writeString(dest, this.streetName);
    }

    public InterviewStreet() {
    }

    protected InterviewStreet(Parcel in) {
        this.streetId = readString(in);
        this.contact = readString(in);
        this.contactMobile = readString(in);
        this.contactTel = readString(in);
        this.posterUrl = readString(in);
        this.streetName = readString(in);
    }

    /**
     * Android uses CREATOR to rebuild instances from a Parcel.
     */
    public static final Creator<InterviewStreet> CREATOR = new InterviewStreetCreator();
}
