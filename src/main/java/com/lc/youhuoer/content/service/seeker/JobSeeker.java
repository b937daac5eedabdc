/*
 * Holds a job seeker prepared for display: age, information and distance are already formatted
 * strings, built by JobSeekerEntity.formatEntity from raw values. It is parcelable, so the Parcel
 * constructor and writeToParcel move eleven fields in one shared order, and CREATOR hands
 * reconstruction to JobSeekerCreator. avatarUrl is private and is reached only through its getter,
 * its setter and getAvatarFullUrl.
 */
package com.lc.youhuoer.content.service.seeker;

import android.os.Parcel;
import android.os.Parcelable;

import com.lc.youhuoer.content.image.ImageUrlHelper;
import com.lc.youhuoer.content.service.ResponseMarker;
import com.lc.youhuoer.util.ParcelUtil;

public class JobSeeker implements Parcelable, ResponseMarker {
    public String id;//求职者ID
    public String name;//name
    private String avatarUrl;//头像Url
    /**
     * True for gender code 1, false for any other code, and null when the source gave no gender.
     */
    public Boolean boy;//性别
    public String age;
    public String requirement;//工作需求
    /**
     * Experience text and education text joined by " | ", as built in
     * JobSeekerEntity.formatEntity.
     */
    public String information;//工作经验与学历
    public Integer workType;//工作性质
    public String jobPositionNames;//职位名称
    public String distance;//距离
    public Boolean interviewStatus;//面试状态

    public JobSeeker() {
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public String getAvatarFullUrl() {
        // Passes the stored avatarUrl to ImageUrlHelper as it is, with no empty check first.
        return ImageUrlHelper.toFullUrl(avatarUrl);
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    /**
     * Booleans and the Integer use typed ParcelUtil readers that pair with writeNullableValue; the
     * order must mirror writeToParcel field for field.
     */
    protected JobSeeker(Parcel in) {
        id = ParcelUtil.readString(in);
        name = ParcelUtil.readString(in);
        avatarUrl = ParcelUtil.readString(in);
        boy = ParcelUtil.readBoolean(in);
        age = ParcelUtil.readString(in);
        requirement = ParcelUtil.readString(in);
        information = ParcelUtil.readString(in);
        workType = ParcelUtil.readInteger(in);
        jobPositionNames = ParcelUtil.readString(in);
        distance = ParcelUtil.readString(in);
        interviewStatus = ParcelUtil.readBoolean(in);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcelUtil.writeNullableValue(dest, id);
        ParcelUtil.writeNullableValue(dest, name);
        ParcelUtil.writeNullableValue(dest, avatarUrl);
        ParcelUtil.writeNullableValue(dest, boy);
        ParcelUtil.writeNullableValue(dest, age);
        ParcelUtil.writeNullableValue(dest, requirement);
        ParcelUtil.writeNullableValue(dest, information);
        ParcelUtil.writeNullableValue(dest, workType);
        ParcelUtil.writeNullableValue(dest, jobPositionNames);
        ParcelUtil.writeNullableValue(dest, distance);
        ParcelUtil.writeNullableValue(dest, interviewStatus);
    }

    public static final Parcelable.Creator<JobSeeker> CREATOR = new JobSeekerCreator();

}
