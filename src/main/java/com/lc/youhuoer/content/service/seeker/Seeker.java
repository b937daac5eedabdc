/*
 * Minimal display model of a job seeker, built by SeekerEntity.formatEntity. It is passed between
 * components as a Parcelable and rebuilt through SeekerCreator, with the Parcel constructor
 * reading the four fields in the order writeToParcel writes them.
 */
package com.lc.youhuoer.content.service.seeker;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.lc.youhuoer.content.image.ImageUrlHelper;
import com.lc.youhuoer.content.service.ResponseMarker;
import com.lc.youhuoer.util.ParcelUtil;

public class Seeker implements Parcelable, ResponseMarker {
    public String seekerId;//求职者ID
    public String avatarUrl;//头像URL
    /**
     * A primitive, so it is false unless set and can never be null in the Parcel.
     */
    public boolean isSeeking;//是否在寻职
    public String jobPositionNames;//职位名称，多个用空格隔开

    public Seeker() {
    }

    public String getAvatarFullUrl() {
        // Returns "" instead of calling ImageUrlHelper when avatarUrl is null or empty.
        return TextUtils.isEmpty(avatarUrl) ? "" : ImageUrlHelper.toFullUrl(avatarUrl);
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    protected Seeker(Parcel in) {
        seekerId = ParcelUtil.readString(in);
        avatarUrl = ParcelUtil.readString(in);
        // isSeeking travels as an int, 1 for true and 0 for false, and any other value reads back
        // as false; it sits between avatarUrl and jobPositionNames in both directions.
        isSeeking = in.readInt() == 1;
        jobPositionNames = ParcelUtil.readString(in);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcelUtil.writeNullableValue(dest, seekerId);
        ParcelUtil.writeNullableValue(dest, avatarUrl);
        dest.writeInt(isSeeking ? 1 : 0);
        ParcelUtil.writeNullableValue(dest, jobPositionNames);
    }

    public static final Creator<Seeker> CREATOR = new SeekerCreator();
}
