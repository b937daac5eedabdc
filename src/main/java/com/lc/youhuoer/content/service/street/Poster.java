/*
 * List-level model of a street's recruitment poster, built by PosterEntity.formatEntity and passed
 * between components as a Parcelable. It holds display-ready text such as the area name and
 * formatted distance, plus the street's jobs. getFilterJobId picks the job matching a given
 * position. The write and read code must walk the fields in the same order.
 */
package com.lc.youhuoer.content.service.street;

import static com.lc.youhuoer.util.ParcelUtil.readParcelable;
import static com.lc.youhuoer.util.ParcelUtil.readString;
import static com.lc.youhuoer.util.ParcelUtil.writeParcelableArray;
import static com.lc.youhuoer.util.ParcelUtil.writeString;

import android.os.Parcel;
import android.os.Parcelable;

import com.lc.youhuoer.content.service.ResponseMarker;
import com.lc.youhuoer.content.service.job.Job;
import com.lc.youhuoer.content.image.ImageUrlHelper;

public class Poster implements Parcelable, ResponseMarker {
    public int albumCount;

    public String streetId;

    private String posterUrl;

    public String streetArea;

    public String streetName;

    public int goodRating;

    public boolean hasLiveBen;

    public boolean hasEatBen;

    public String socialBenefit;

    public String distance;

    public Job[] jobs;

    public String getPosterUrl() {
        return posterUrl;
    }

    public String getStreetPosterFullUrl() {
        return ImageUrlHelper.toFullUrl(this.posterUrl, false);
    }

    public void setPosterUrl(String posterUrl) {
        this.posterUrl = posterUrl;
    }

    /**
     * Returns the jobId of the first job whose jobPositionId equals the argument, or an empty
     * string when there are no jobs or none matches; e.g. jobs with positions 3 and 5 queried with
     * 5 give the second job's id.
     */
    public String getFilterJobId(int jobPositionId) {
        if (jobs == null || jobs.length == 0) {
            return "";
        }

        for (Job job : jobs) {
            if (job.jobPositionId == jobPositionId) {
                return job.jobId;
            }
        }

        return "";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.albumCount);
        writeString(dest, this.streetId);
        writeString(dest, this.posterUrl);
        writeString(dest, this.streetArea);
        writeString(dest, this.streetName);
        dest.writeInt(this.goodRating);
        // Booleans travel as one byte each, 1 for true and 0 for false; the constructor treats any
        // non-zero byte as true.
        dest.writeByte(this.hasLiveBen ? (byte) 1 : (byte) 0);
        dest.writeByte(this.hasEatBen ? (byte) 1 : (byte) 0);
        // jobs are written before distance and socialBenefit, matching the read order in the
        // constructor.
        writeParcelableArray(dest, this.jobs);
        writeString(dest, this.distance);
        writeString(dest, this.socialBenefit);
    }

    public Poster() {
    }

    Poster(Parcel in) {
        this.albumCount = in.readInt();
        this.streetId = readString(in);
        this.posterUrl = readString(in);
        this.streetArea = readString(in);
        this.streetName = readString(in);
        this.goodRating = in.readInt();
        this.hasLiveBen = in.readByte() != 0;
        this.hasEatBen = in.readByte() != 0;
        // The job array is read as a count followed by that many elements; a count of 0 or less
        // leaves jobs null rather than an empty array.
        int jobsLength = in.readInt();
        if (jobsLength > 0) {
            this.jobs = new Job[jobsLength];
            for (int i = 0; i < jobsLength; i++) {
                this.jobs[i] = readParcelable(in, Job.CREATOR);
            }
        }
        this.distance = readString(in);
        this.socialBenefit = readString(in);
    }

    public static final Parcelable.Creator<Poster> CREATOR = new PosterCreator();
}
