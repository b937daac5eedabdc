/*
 * A page of poster street comments that can be written to and read from a Parcel. The inherited
 * page fields go first, then the comment array, and both directions must keep that order.
 */
package com.lc.youhuoer.content.service.street;

import android.os.Parcel;
import android.os.Parcelable;

import com.lc.youhuoer.content.service.PageResponse;
import com.lc.youhuoer.util.ParcelUtil;

public class PosterStreetCommentPage extends PageResponse {

    public PosterStreetComment[] content;

    public PosterStreetCommentPage() {

    }

    public static final Parcelable.Creator<PosterStreetCommentPage> CREATOR = new PosterStreetCommentPageCreator();

    public PosterStreetCommentPage(Parcel source) {
        super(source);

        // The count read here must match what writeNullableValue wrote for the array. A count of
        // zero or less leaves content null, not empty.
        int length = source.readInt();
        if (length > 0) {
            content = new PosterStreetComment[length];
            for (int i = 0; i < length; i++) {
                content[i] = ParcelUtil.readParcelable(source, PosterStreetComment.CREATOR);
            }
        }

    }

    @Override
    public void writeToParcel(Parcel dst, int flags) {
        super.writeToParcel(dst, flags);

        ParcelUtil.writeNullableValue(dst, content);
    }
}
