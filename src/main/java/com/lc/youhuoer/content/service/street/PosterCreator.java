/*
 * Parcelable.Creator for Poster: createFromParcel and newArray only forward to createPoster and
 * createPosterArray, so both entry points give the same result.
 */
package com.lc.youhuoer.content.service.street;

import android.os.Parcel;
import android.os.Parcelable;

final class PosterCreator implements Parcelable.Creator<Poster> {
    @Override
    public Poster createFromParcel(Parcel source) {return createPoster(source);}

    @Override
    public Poster[] newArray(int size) {return createPosterArray(size);}

    public Poster createPoster(Parcel source) {return new Poster(source);}

    public Poster[] createPosterArray(int size) {return new Poster[size];}
}
