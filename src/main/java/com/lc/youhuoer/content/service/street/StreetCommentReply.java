/*
 * A reply to a street comment, with the replier's name and type and the reply text, made
 * Parcelable. All four fields are strings written through ParcelUtil and read back in the same
 * order.
 */
package com.lc.youhuoer.content.service.street;

import android.os.Parcel;
import android.os.Parcelable;

import com.lc.youhuoer.content.service.ResponseMarker;
import com.lc.youhuoer.util.ParcelUtil;

public class StreetCommentReply implements Parcelable, ResponseMarker {

    public String replyId;

    public String replyerName;

    public String replyerType;

    public String reply;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dst, int flags) {
        ParcelUtil.writeNullableValue(dst, replyId);
        // The cast makes Java choose the writeNullableValue overload that takes Object for this
        // field. The read side still uses readString.
        ParcelUtil.writeNullableValue(dst, (Object) replyerName);
        ParcelUtil.writeNullableValue(dst, replyerType);
        ParcelUtil.writeNullableValue(dst, reply);
    }

    public static final Parcelable.Creator<StreetCommentReply> CREATOR = new StreetCommentReplyCreator();

    public StreetCommentReply() {

    }

    /**
     * Reads replyId, replyerName, replyerType and reply in the order writeToParcel writes them.
     */
    protected StreetCommentReply(Parcel src) {
        replyId = ParcelUtil.readString(src);
        replyerName = ParcelUtil.readString(src);
        replyerType = ParcelUtil.readString(src);

        reply = ParcelUtil.readString(src);
    }

}
