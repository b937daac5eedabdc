/*
 * Page response whose content is an array of Street; the constructor and writeToParcel handle the
 * base page fields through the superclass before the array.
 */
package com.lc.youhuoer.content.service.street;

import android.os.Parcel;
import android.os.Parcelable;

import com.lc.youhuoer.content.service.PageResponse;
import com.lc.youhuoer.util.ParcelUtil;

public class StreetPage extends PageResponse {
    public StreetPage() {
    }

    public StreetPage(Parcel in) {
        // The superclass fields come first in the parcel, so this call must run before the count
        // is read.
        super(in);

        int count = in.readInt();

        if (count > 0) {
            content = new Street[count];

            for (int i = 0; i < count; ++i) {
                content[i] = ParcelUtil.readParcelable(in, Street.CREATOR);
            }
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        ParcelUtil.writeNullableValue(dest, content);
    }

    public Street[] content;

    public static final Parcelable.Creator<StreetPage> CREATOR = new StreetPageCreator();
}
