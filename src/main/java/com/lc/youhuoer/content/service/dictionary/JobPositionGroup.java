/*
 * A JobPosition that also holds child positions and is Parcelable. The parent's fields are written
 * and read first, then the children.
 */
package com.lc.youhuoer.content.service.dictionary;

import android.os.Parcel;

import com.lc.youhuoer.content.service.ResponseMarker;
import com.lc.youhuoer.util.ParcelUtil;

public class JobPositionGroup extends JobPosition implements ResponseMarker {

    public JobPosition[] positions;

    public JobPositionGroup() {
        super();
    }

    /**
     * Declared here so that unparcelling produces a JobPositionGroup rather than a plain
     * JobPosition.
     */
    public static final Creator<JobPositionGroup> CREATOR = new JobPositionGroupCreator();

    /**
     * Reads an int count, then that many children using JobPosition.CREATOR. A count of zero or
     * less leaves positions null, not empty.
     */
    public JobPositionGroup(Parcel in) {
        super(in);

        int size = in.readInt();
        if (size > 0) {
            positions = new JobPosition[size];

            for (int i =0; i < size; i++) {
                positions[i] = ParcelUtil.readParcelable(in, JobPosition.CREATOR);
            }
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The parent's fields are written first so that super(in) in the Parcel constructor reads
        // them back at the same positions.
        super.writeToParcel(dest, flags);

        ParcelUtil.writeParcelableArray(dest, positions);
    }

}
