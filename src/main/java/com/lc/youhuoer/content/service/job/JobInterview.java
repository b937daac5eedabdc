/*
 * Light Parcelable pairing a job id with its position name, exposed through TextIdentifiable so it
 * can be listed and matched by text and identity.
 */
package com.lc.youhuoer.content.service.job;

import android.os.Parcel;
import android.os.Parcelable;

import com.lc.youhuoer.content.service.ResponseMarker;
import com.lc.youhuoer.content.service.common.TextIdentifiable;
import com.lc.youhuoer.util.ParcelUtil;

public class JobInterview implements Parcelable, TextIdentifiable, ResponseMarker {
    public String jobId;
    public String jobPositionName;

    public JobInterview() {
    }

    JobInterview(Parcel in) {
		jobId = ParcelUtil.readString(in);
		jobPositionName = ParcelUtil.readString(in);
    }

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		ParcelUtil.writeString(dest, jobId);
		ParcelUtil.writeString(dest, jobPositionName);
	}

	/**
	 * The display text is the position name, not the id.
	 */
	@Override
	public String getText() {
		return jobPositionName;
	}

	@Override
	public int getIdentity() {
		// Identity is the hash of jobId, so two distinct ids with colliding hashes would compare
		// as the same item.
		return jobId.hashCode();
	}

	public static final Parcelable.Creator<JobInterview> CREATOR = new JobInterviewCreator();
}
