/*
 * A page of posters that can be written to and read from an Android Parcel. The inherited page
 * fields go first, then the Poster array, and the write and read sides must keep that order.
 */
package com.lc.youhuoer.content.service.street;

import android.os.Parcel;
import android.os.Parcelable;

import com.lc.youhuoer.content.service.PageResponse;
import com.lc.youhuoer.util.ParcelUtil;

public class PosterPage extends PageResponse {

    public Poster[] content;

    public PosterPage() {

    }

    public static final Parcelable.Creator<PosterPage> CREATOR = new PosterPageCreator();

    public PosterPage(Parcel source) {
        super(source);

        // Reading expects an int count followed by that many posters. A count of zero or less
        // leaves content null rather than an empty array.
        int length = source.readInt();
        if (length > 0) {
            content = new Poster[length];
            for (int i = 0; i < length; i++) {
                content[i] = ParcelUtil.readParcelable(source, Poster.CREATOR);
            }
        }
    }

    @Override
    public void writeToParcel(Parcel dst, int flags) {
        super.writeToParcel(dst, flags);
        ParcelUtil.writeNullableValue(dst, content);
    }
}
