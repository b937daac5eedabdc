/*
 * Parcelable.Creator for Publisher, kept in Publisher's package because it calls Publisher's
 * package-private Parcel constructor; the two public helpers do the work and the overridden
 * methods only delegate to them.
 */
package com.lc.youhuoer.content.service.publisher;

import android.os.Parcel;
import android.os.Parcelable;

final class PublisherCreator implements Parcelable.Creator {

    @Override
    public Publisher createFromParcel(Parcel source) {
        return createPublisher(source);
    }

    @Override
    public Publisher[] newArray(int size) {
        return createPublisherArray(size);
    }

    public Publisher createPublisher(Parcel source) {
        return new Publisher(source);
    }

    public Publisher[] createPublisherArray(int size) {
        return new Publisher[size];
    }
}
