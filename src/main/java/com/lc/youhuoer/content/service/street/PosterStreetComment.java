/*
 * One comment on a street, with its author, rating and like and dislike counts, made Parcelable.
 * writeToParcel and the Parcel constructor handle the seven fields in the same order, so any new
 * field must go into both at the same position.
 */
package com.lc.youhuoer.content.service.street;

import android.os.Parcel;
import android.os.Parcelable;

import com.lc.youhuoer.content.service.ResponseMarker;
import com.lc.youhuoer.util.ParcelUtil;

public class PosterStreetComment implements Parcelable, ResponseMarker {

    public String commentId;

    public String seekerId;

    public String seekerName;

    public int rating;

    public String comment;

    public int likeCount;

    public int dislikeCount;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dst, int flags) {
        // String fields are written with ParcelUtil.writeNullableValue and read back with
        // ParcelUtil.readString, so those two helpers must agree on the format.
        ParcelUtil.writeNullableValue(dst, commentId);
        ParcelUtil.writeNullableValue(dst, seekerId);
        ParcelUtil.writeNullableValue(dst, seekerName);
        dst.writeInt(rating);
        ParcelUtil.writeNullableValue(dst, comment);
        dst.writeInt(likeCount);
        dst.writeInt(dislikeCount);
    }

    public static final Parcelable.Creator<PosterStreetComment> CREATOR = new PosterStreetCommentCreator();

    public PosterStreetComment() {

    }

    /**
     * Reads in the exact order writeToParcel wrote: commentId, seekerId, seekerName, rating,
     * comment, likeCount, dislikeCount.
     */
    PosterStreetComment(Parcel src) {
        commentId = ParcelUtil.readString(src);
        seekerId = ParcelUtil.readString(src);
        seekerName = ParcelUtil.readString(src);
        rating = src.readInt();
        comment = ParcelUtil.readString(src);
        likeCount = src.readInt();
        dislikeCount = src.readInt();
    }

}
