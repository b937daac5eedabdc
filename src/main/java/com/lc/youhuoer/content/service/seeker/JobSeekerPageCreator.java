/*
 * Recreates JobSeekerPage instances from a Parcel and allocates typed arrays for the Parcelable
 * contract.
 */
package com.lc.youhuoer.content.service.seeker;

import android.os.Parcel;
import android.os.Parcelable;

final class JobSeekerPageCreator implements Parcelable.Creator<JobSeekerPage> {
    @Override
    public JobSeekerPage createFromParcel(Parcel source) {
        return new JobSeekerPage(source);
    }

    @Override
    public JobSeekerPage[] newArray(int size) {
        return new JobSeekerPage[size];
    }
}
