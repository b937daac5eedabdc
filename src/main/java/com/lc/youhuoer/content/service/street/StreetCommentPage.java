/*
 * A page of street comments that can be written to and read from a Parcel. The inherited page
 * fields go first, then the comment array, in the same order on both sides.
 */
package com.lc.youhuoer.content.service.street;

import android.os.Parcel;
import android.os.Parcelable;

import com.lc.youhuoer.content.service.PageResponse;
import com.lc.youhuoer.util.ParcelUtil;

public class StreetCommentPage extends PageResponse {

    public StreetComment[] content;

    public StreetCommentPage() {

    }

    public static final Parcelable.Creator<StreetCommentPage> CREATOR = new StreetCommentPageCreator();

    public StreetCommentPage(Parcel source) {
        super(source);

        // Expects an int count before the comments. Zero or a negative count leaves content null
        // rather than empty.
        int length = source.readInt();
        if (length > 0) {
            content = new StreetComment[length];
            for (int i = 0; i < length; i++) {
                content[i] = ParcelUtil.readParcelable(source, StreetComment.CREATOR);
            }
        }

    }

    @Override
    public void writeToParcel(Parcel dst, int flags) {
        super.writeToParcel(dst, flags);
        ParcelUtil.writeNullableValue(dst, content);
    }
}
