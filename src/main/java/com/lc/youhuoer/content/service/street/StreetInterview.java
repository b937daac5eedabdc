/*
 * Parcelable response pairing a street's id and name with its job interviews and the index of the
 * selected job, whose job id getJobId reports.
 */
package com.lc.youhuoer.content.service.street;

import android.os.Parcel;
import android.os.Parcelable;

import com.lc.youhuoer.content.service.ResponseMarker;
import com.lc.youhuoer.content.service.Response;
import com.lc.youhuoer.content.service.job.JobInterview;
import com.lc.youhuoer.util.ParcelUtil;

public class StreetInterview extends Response implements Parcelable, ResponseMarker {
    public String streetId;
    public String streetName;
    public JobInterview[] jobs;

    /**
     * A value of -1 means no job is selected, and any other value indexes into jobs.
     */
    public int selJobIndex = -1;

    public static final Parcelable.Creator<StreetInterview> CREATOR = new StreetInterviewCreator();

    public StreetInterview() {
    }

    StreetInterview(Parcel src) {
        streetId = ParcelUtil.readString(src);
        streetName = ParcelUtil.readString(src);

        // A count of zero or less leaves jobs null.
        int count = src.readInt();

        if (count > 0) {
            jobs = new JobInterview[count];

            for (int i = 0; i < count; ++i) {
                jobs[i] = ParcelUtil.readParcelable(src, JobInterview.CREATOR);
            }
        }

        // Read last, matching the order in which writeToParcel writes the fields.
        selJobIndex = src.readInt();
    }

    public String getJobId() {
        // With selJobIndex at -1 this gives an empty string, and with 2 it gives jobs[2].jobId.
        return selJobIndex > -1 ? jobs[selJobIndex].jobId : "";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        ParcelUtil.writeNullableValue(dest, streetId);
        ParcelUtil.writeNullableValue(dest, streetName);
        ParcelUtil.writeNullableValue(dest, jobs);
        dest.writeInt(selJobIndex);
    }
}
