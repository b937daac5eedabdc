/*
 * Recreates JobSeeker instances from a Parcel and supplies correctly typed arrays for the
 * JobSeeker.CREATOR contract.
 */
package com.lc.youhuoer.content.service.seeker;

import android.os.Parcel;
import android.os.Parcelable;

final class JobSeekerCreator implements Parcelable.Creator<JobSeeker> {
    @Override
    public JobSeeker createFromParcel(Parcel source) {
        return new JobSeeker(source);
    }

    @Override
    public JobSeeker[] newArray(int size) {
        return new JobSeeker[size];
    }
}
