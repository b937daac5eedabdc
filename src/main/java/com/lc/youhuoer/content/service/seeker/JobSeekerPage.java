/*
 * Parcelable page of display-ready JobSeeker items, adding a content array to the paging state
 * kept by PageResponse.
 */
package com.lc.youhuoer.content.service.seeker;

import android.os.Parcel;
import android.os.Parcelable;

import com.lc.youhuoer.content.service.PageResponse;
import com.lc.youhuoer.util.ParcelUtil;

public class JobSeekerPage extends PageResponse {

    public JobSeeker[] content;

    public JobSeekerPage() {

    }

    /**
     * Superclass fields are read first, matching writeToParcel. Then a count is read, and only
     * when it is positive is an array filled element by element through JobSeeker.CREATOR, so a
     * count of 0 leaves content null.
     */
    public JobSeekerPage(Parcel source) {
        super(source);

        int length = source.readInt();
        if(length > 0) {
            content = new JobSeeker[length];
            for(int i=0; i<length; i++)
                content[i] = ParcelUtil.readParcelable(source, JobSeeker.CREATOR);
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);

        ParcelUtil.writeNullableValue(dest, content);
    }

    public static final Parcelable.Creator<JobSeekerPage> CREATOR = new JobSeekerPageCreator();
}
