/*
 * A page of StreetBlock entries that can be written to and read from a Parcel. The inherited page
 * fields go first, then the block array, and the order must match on both sides.
 */
package com.lc.youhuoer.content.service.street;

import android.os.Parcel;
import android.os.Parcelable;

import com.lc.youhuoer.content.service.PageResponse;
import com.lc.youhuoer.util.ParcelUtil;

public class StreetBlockPage extends PageResponse {

    public StreetBlock[] content;

    public StreetBlockPage() {

    }

    public static final Parcelable.Creator<StreetBlockPage> CREATOR = new StreetBlockPageCreator();

    public StreetBlockPage(Parcel source) {
        super(source);

        // Expects an int count before the blocks. A count of zero or less leaves content null.
        int length = source.readInt();
        if (length > 0) {
            content = new StreetBlock[length];
            for (int i = 0; i < length; i++) {
                content[i] = ParcelUtil.readParcelable(source, StreetBlock.CREATOR);
            }
        }

    }

    @Override
    public void writeToParcel(Parcel dst, int flags) {
        super.writeToParcel(dst, flags);
        ParcelUtil.writeNullableValue(dst, content);
    }
}
