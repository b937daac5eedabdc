/*
 * Holds one job position with two flags and serializes it through Parcel. The Parcel constructor,
 * reached through JobSelfCreator, reads the fields in the same order that writeToParcel writes
 * them.
 */
package com.lc.youhuoer.content.service.job;

import android.os.Parcel;
import android.os.Parcelable;

import com.lc.youhuoer.content.service.ResponseMarker;
import com.lc.youhuoer.util.ParcelUtil;

public class JobSelf implements Parcelable, ResponseMarker {
    public String jobId;
    public int jobPositionId;
    public String jobPositionName;
    public boolean isFillInfo; // 是否已填写信息
    public boolean selected; // 是否选中
    
    public JobSelf() {
    }

    /**
     * The read order must match writeToParcel: jobId, position id, name, then the two flag bytes.
     * Any mismatch shifts every later read.
     */
    JobSelf(Parcel in) {
        jobId = ParcelUtil.readString(in);
        jobPositionId = in.readInt();
        jobPositionName = ParcelUtil.readString(in);
        // Only a byte of exactly 1 reads as true; 0 or any other value gives false.
        isFillInfo = in.readByte() == 1 ? true : false;
        selected = in.readByte() == 1 ? true : false;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcelUtil.writeString(dest, jobId);
        dest.writeInt(jobPositionId);
        ParcelUtil.writeString(dest, jobPositionName);
        dest.writeByte((byte) (isFillInfo ? 1 : 0));
        dest.writeByte((byte) (selected ? 1 : 0));
    }

    public static final Parcelable.Creator<JobSelf> CREATOR = new JobSelfCreator();
}
