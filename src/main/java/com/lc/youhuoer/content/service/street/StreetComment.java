/*
 * A user's comment on a street, including the street's id and name and the comment time, made
 * Parcelable. Strings and the date go through ParcelUtil helpers, and both directions use one
 * fixed field order.
 */
package com.lc.youhuoer.content.service.street;

import android.os.Parcel;
import android.os.Parcelable;

import com.lc.youhuoer.content.service.ResponseMarker;
import com.lc.youhuoer.util.ParcelUtil;

import java.util.Date;

public class StreetComment implements Parcelable, ResponseMarker {

    public String commentId;

    public String streetId;

    public String streetName;

    public int rating;

    public String comment;

    public int likeCount;

    public int dislikeCount;

    public Date commentTime;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dst, int flags) {
        // The parcel order differs from the field declaration order: id, rating, comment, the two
        // counts, street id and name, then the time. The Parcel constructor follows this order,
        // not the declaration.
        ParcelUtil.writeNullableValue(dst, commentId);
        dst.writeInt(rating);
        ParcelUtil.writeNullableValue(dst, comment);
        dst.writeInt(likeCount);
        dst.writeInt(dislikeCount);
        ParcelUtil.writeNullableValue(dst, streetId);
        ParcelUtil.writeNullableValue(dst, streetName);
        // The Date is written with ParcelUtil.writeDate and read back with ParcelUtil.readDate, so
        // the two helpers must stay paired.
        ParcelUtil.writeDate(dst, commentTime);
    }

    public static final Parcelable.Creator<StreetComment> CREATOR = new StreetCommentCreator();

    public StreetComment() {

    }

    protected StreetComment(Parcel src) {
        commentId = ParcelUtil.readString(src);
        rating = src.readInt();
        comment = ParcelUtil.readString(src);
        likeCount = src.readInt();
        dislikeCount = src.readInt();
        streetId = ParcelUtil.readString(src);
        streetName = ParcelUtil.readString(src);
        commentTime = ParcelUtil.readDate(src);
    }

}
