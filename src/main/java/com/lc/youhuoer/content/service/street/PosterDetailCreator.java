/*
 * Parcelable.Creator for PosterDetail: each interface callback forwards to a public helper, so
 * other code can also build a PosterDetail from a Parcel directly.
 */
package com.lc.youhuoer.content.service.street;

import android.os.Parcel;
import android.os.Parcelable;

final class PosterDetailCreator implements Parcelable.Creator<PosterDetail> {
    @Override
    public PosterDetail createFromParcel(Parcel source) {return createPosterDetail(source);}

    @Override
    public PosterDetail[] newArray(int size) {return createPosterDetailArray(size);}

    public PosterDetail createPosterDetail(Parcel source) {return new PosterDetail(source);}

    /**
     * Array slots start out null.
     */
    public PosterDetail[] createPosterDetailArray(int size) {return new PosterDetail[size];}
}
