/*
 * Detail-level model of a street poster, filled by PosterDetailResponse.formatEntityDetail and
 * sent between components as a Parcelable. Alongside contact, location and album data, it keeps
 * the street's jobs, one comment, and curJobPosition, which starts at 0. getTotalViewed adds up
 * job view counts. writeToParcel and the Parcel constructor share one field order that must be
 * kept in step.
 */
package com.lc.youhuoer.content.service.street;

import static com.lc.youhuoer.util.ParcelUtil.readBoolean;
import static com.lc.youhuoer.util.ParcelUtil.readParcelable;
import static com.lc.youhuoer.util.ParcelUtil.readString;
import static com.lc.youhuoer.util.ParcelUtil.writeBoolean;
import static com.lc.youhuoer.util.ParcelUtil.writeParcelable;
import static com.lc.youhuoer.util.ParcelUtil.writeParcelableArray;
import static com.lc.youhuoer.util.ParcelUtil.writeString;
import static com.lc.youhuoer.util.ParcelUtil.writeStringArray;

import android.os.Parcel;
import android.os.Parcelable;

import com.lc.youhuoer.content.service.ResponseMarker;
import com.lc.youhuoer.content.service.job.JobDetail;
import com.lc.youhuoer.content.image.ImageUrlHelper;

public class PosterDetail implements Parcelable, ResponseMarker {
    public String streetId;
    public String contact;

    public String contactTel;

    public String contactMobile;

    public String[] albums;

    public String streetAddress;

    public String streetArea;

    public String streetName;

    public String posterUrl;

    public String licenseUrl;

    public String industryName;

    public int seekingStreetCount;

    public int goodRating;

    public double longitude;

    public double latitude;

    /**
     * Boxed, so null is possible; writeBoolean and readBoolean carry that null through the parcel.
     */
    public Boolean favStatus;

    public Boolean interviewStatus;

    public String distance;

    public JobDetail[] jobs;

    public StreetComment comment;

    /**
     * Parceled last; formatEntityDetail never sets it, so a converted detail starts at 0.
     */
    public int curJobPosition = 0;

    /**
     * Unlike the poster address elsewhere, this uses the one-argument toFullUrl.
     */
    public String getLicenseFullUrl() {
        return ImageUrlHelper.toFullUrl(this.licenseUrl);
    }

    /**
     * Sums viewTimes across jobs, e.g. jobs viewed 10, 4 and 0 times give 14; a null or empty
     * array gives 0.
     */
    public int getTotalViewed() {
        int total = 0;
        if (jobs == null || jobs.length == 0) {
            return total;
        }
        for (JobDetail jobDetail : jobs) {
            total += jobDetail.viewTimes;
        }
        return total;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Field order here must match the Parcel constructor exactly, since the Parcel is read
        // back purely by position.
        writeString(dest, this.streetId);
        writeString(dest, this.contact);
        writeString(dest, this.contactTel);
        writeString(dest, this.contactMobile);
        writeStringArray(dest, this.albums);
        writeString(dest, this.streetAddress);
        writeString(dest, this.streetArea);
        writeString(dest, this.streetName);
        writeString(dest, this.posterUrl);
        writeString(dest, this.licenseUrl);
        writeString(dest, this.industryName);
        dest.writeInt(this.seekingStreetCount);
        dest.writeInt(this.goodRating);
        dest.writeDouble(this.longitude);
        dest.writeDouble(this.latitude);
        writeBoolean(dest, this.favStatus);
        writeBoolean(dest, this.interviewStatus);
        writeString(dest, this.distance);
        writeParcelableArray(dest, this.jobs);
        writeParcelable(dest, this.comment);
        dest.writeInt(this.curJobPosition);
    }

    public PosterDetail() {
    }

    PosterDetail(Parcel in) {
        this.streetId = readString(in);
        this.contact = readString(in);
        this.contactTel = readString(in);
        this.contactMobile = readString(in);
        // albums comes back as a count plus that many strings; a count of 0 or less leaves the
        // array null.
        int albumsLength = in.readInt();
        if (albumsLength > 0) {
            this.albums = new String[albumsLength];
            for (int i = 0; i < albumsLength; i++) {
                this.albums[i] = readString(in);
            }
        }
        this.streetAddress = readString(in);
        this.streetArea = readString(in);
        this.streetName = readString(in);
        this.posterUrl = readString(in);
        this.licenseUrl = readString(in);
        this.industryName = readString(in);
        this.seekingStreetCount = in.readInt();
        this.goodRating = in.readInt();
        this.longitude = in.readDouble();
        this.latitude = in.readDouble();
        this.favStatus = readBoolean(in);
        this.interviewStatus = readBoolean(in);
        this.distance = readString(in);
        // Same count-then-elements pattern as albums, with each job rebuilt through
        // JobDetail.CREATOR.
        int jobsLength = in.readInt();
        if (jobsLength > 0) {
            this.jobs = new JobDetail[jobsLength];
            for (int i = 0; i < jobsLength; i++) {
                this.jobs[i] = readParcelable(in, JobDetail.CREATOR);
            }
        }
        // The single comment is read through StreetComment.CREATOR, matching writeParcelable in
        // writeToParcel.
        this.comment = readParcelable(in, StreetComment.CREATOR);
        this.curJobPosition = in.readInt();
    }

    public static final Creator<PosterDetail> CREATOR = new PosterDetailCreator();

}
