/*
 * Carries one job seeker's details as parcelable data, with gender, experience, highest education
 * and work type kept as raw integer codes, not as formatted text. The Parcel constructor and
 * writeToParcel move the eleven fields in one shared order, and CREATOR, through
 * InterviewSeekerCreator, is what Android uses to rebuild an instance from that Parcel.
 * getAvatarFullUrl builds a displayable avatar address only when avatarUrl is set. Nullable fields
 * go through ParcelUtil in both directions, so a null value can make the round trip.
 */
package com.lc.youhuoer.content.service.seeker;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.lc.youhuoer.content.image.ImageUrlHelper;
import com.lc.youhuoer.content.service.ResponseMarker;
import com.lc.youhuoer.util.ParcelUtil;

public class InterviewSeeker implements Parcelable, ResponseMarker {
    public String seekerId;//求职者ID
    public String mobile;//手机号
    public String realName;//真实姓名
    public String avatarUrl;//头像Url
    public Integer gender;// 性别, 1=男
    public Integer age;// 年龄
    public String requirement;//工作需求
    public Integer experience;// 工作经验
    public Integer highestEducation;//最高学历

    public Integer workType;// 工作性质（字典）
    public String jobPositionNames;//职位名称，多个用空格隔开

    /**
     * Returns "" for a null or empty avatarUrl without calling ImageUrlHelper, so callers always
     * get a non-null string.
     */
    public String getAvatarFullUrl() {
        if(!TextUtils.isEmpty(avatarUrl))
            return ImageUrlHelper.toFullUrl(avatarUrl);
        else
            return "";
    }

    public InterviewSeeker() {
    }

    /**
     * Reads each field through ParcelUtil in exactly the order writeToParcel wrote it; inserting
     * or moving a field on only one side shifts every later read onto the wrong value.
     */
    protected InterviewSeeker(Parcel in) {
        seekerId = ParcelUtil.readString(in);
        mobile = ParcelUtil.readString(in);
        realName = ParcelUtil.readString(in);
        avatarUrl = ParcelUtil.readString(in);
        gender = ParcelUtil.readInteger(in);
        age = ParcelUtil.readInteger(in);
        requirement = ParcelUtil.readString(in);
        experience = ParcelUtil.readInteger(in);
        highestEducation = ParcelUtil.readInteger(in);
        workType = ParcelUtil.readInteger(in);
        jobPositionNames = ParcelUtil.readString(in);
    }

    @Override
    public int describeContents() {
        // Nothing here writes file descriptors, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcelUtil.writeNullableValue(dest, seekerId);
        ParcelUtil.writeNullableValue(dest, mobile);
        ParcelUtil.writeNullableValue(dest, realName);
        ParcelUtil.writeNullableValue(dest, avatarUrl);
        ParcelUtil.writeNullableValue(dest, gender);
        ParcelUtil.writeNullableValue(dest, age);
        ParcelUtil.writeNullableValue(dest, requirement);
        ParcelUtil.writeNullableValue(dest, experience);
        ParcelUtil.writeNullableValue(dest, highestEducation);
        ParcelUtil.writeNullableValue(dest, workType);
        ParcelUtil.writeNullableValue(dest, jobPositionNames);
    }

    /**
     * Android's Parcelable contract requires this static CREATOR field; its creator calls the
     * protected Parcel constructor above.
     */
    public static final Creator<InterviewSeeker> CREATOR = new InterviewSeekerCreator();
}
