/*
 * Extends JobPosition with job details such as pay, age range, hours, experience, education and
 * free-text requirements, and makes them Parcelable. The Parcel constructor first lets JobPosition
 * read its own fields through super(in), then reads each field declared here. writeToParcel
 * mirrors this: JobPosition writes first through super, then each field declared here follows. A
 * Parcel is read back by position, so both sequences must keep the same order, count and helper
 * type.
 */
package com.lc.youhuoer.content.service.dictionary;

import android.os.Parcel;

import com.lc.youhuoer.content.service.ResponseMarker;
import com.lc.youhuoer.util.ParcelUtil;

public class JobPositionDetail extends JobPosition implements ResponseMarker {

    public Integer workType;
    public Integer salaryType;
    /**
     * Salary bounds are Doubles and go through the double helpers; using an integer helper for
     * them would shift every later value.
     */
    public Double salaryUpper;
    public Double salaryLower;
    public Integer gender;
    public Integer ageFrom;
    public Integer ageTo;
    public Integer workHours;
    public Integer workDays;
    public Integer lowestExperience;
    public Integer lowestEducation;
    public String shiftWorkDesc;
    public String otherRequirement;
    public String interviewRequirement;
    public String benefitDesc;

    public JobPositionDetail() {
        super();
    }

    /**
     * Android looks up CREATOR on the concrete class, so declaring it here makes unparcelling
     * produce a JobPositionDetail, not a plain JobPosition.
     */
    public static final Creator<JobPositionDetail> CREATOR = new JobPositionDetailCreator();

    /**
     * Read order after the parent's fields: eleven numeric fields, both salary bounds read as
     * doubles, then four strings, exactly as writeToParcel emits them.
     */
    public JobPositionDetail(Parcel in) {
        super(in);

        workType = ParcelUtil.readInteger(in);
        salaryType = ParcelUtil.readInteger(in);
        salaryUpper = ParcelUtil.readDouble(in);
        salaryLower = ParcelUtil.readDouble(in);
        gender = ParcelUtil.readInteger(in);
        ageFrom = ParcelUtil.readInteger(in);
        ageTo = ParcelUtil.readInteger(in);
        workHours = ParcelUtil.readInteger(in);
        workDays = ParcelUtil.readInteger(in);
        lowestExperience = ParcelUtil.readInteger(in);
        lowestEducation = ParcelUtil.readInteger(in);
        shiftWorkDesc = ParcelUtil.readString(in);
        otherRequirement = ParcelUtil.readString(in);
        interviewRequirement = ParcelUtil.readString(in);
        benefitDesc = ParcelUtil.readString(in);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);

        ParcelUtil.writeInteger(dest, workType);
        ParcelUtil.writeInteger(dest, salaryType);
        ParcelUtil.writeDouble(dest, salaryUpper);
        ParcelUtil.writeDouble(dest, salaryLower);
        ParcelUtil.writeInteger(dest, gender);
        ParcelUtil.writeInteger(dest, ageFrom);
        ParcelUtil.writeInteger(dest, ageTo);
        ParcelUtil.writeInteger(dest, workHours);
        ParcelUtil.writeInteger(dest, workDays);
        ParcelUtil.writeInteger(dest, lowestExperience);
        ParcelUtil.writeInteger(dest, lowestEducation);
        ParcelUtil.writeString(dest, shiftWorkDesc);
        ParcelUtil.writeString(dest, otherRequirement);
        ParcelUtil.writeString(dest, interviewRequirement);
        ParcelUtil.writeString(dest, benefitDesc);
    }

}
