/*
 * Holds the current job seeker's profile for display and editing, and records which fields the
 * user changed. After prepareEdit() creates editForm, each tracked setter compares the new value
 * with the current one and, when they differ, also stores the new value in editForm, so editForm
 * ends up holding seekerId plus the changed fields. hasChange() then inspects editForm to decide
 * whether anything was edited. Fields assigned directly, without a setter, are never recorded. The
 * whole form, including a nested editForm, travels through a Parcel, with reads in the same order
 * as writes.
 */
package com.lc.youhuoer.content.service.seeker;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.lc.youhuoer.content.image.ImageUrlHelper;
import com.lc.youhuoer.content.service.ResponseMarker;
import com.lc.youhuoer.content.service.dictionary.JobPosition;
import com.lc.youhuoer.util.ParcelUtil;
import com.lc.youhuoer.util.StringUtil;

public class SeekerForm implements Parcelable, ResponseMarker {

    //求职者-----------------
    public String seekerId;//求职者ID

    /**
     * Private so that writes go through setAvatarName, which records edits; getAvatarFullUrl turns
     * it into a full address.
     */
    private String avatarName;//头像名称

    public String realname;//真实姓名
    public Integer gender;// 性别, 1=男
    public Integer birthYear;//出生年份

    public Integer age;// 年龄
    public String requirement;//工作需求
    /**
     * Private for the same reason; setJobPositionList decides whether a new list counts as a
     * change.
     */
    private JobPosition[] jobPositionList;//工作职位列表

    public Integer workType;// 工作性质（字典）
    public Integer experience;// 工作经验
    public Integer education;// 最高学历

    public Boolean isSeeking;//是否处于求职中

    /**
     * Location, area and invitation fields have no setters, so their changes never reach editForm
     * and hasChange() ignores them.
     */
    public Double latitude;//纬度
    public Double longitude;//经度
    public Integer areaId;//区域id（字典）

    public int inviteCount;//企业招聘
    public boolean invited;//被邀请

    /**
     * Null until prepareEdit(). While set, it holds seekerId and only those values that tracked
     * setters found different from the current ones.
     */
    public SeekerForm editForm;//编辑的表单

    public SeekerForm() {
    }

    /**
     * True only when seekerId and realname are both non-null and non-empty.
     */
    public boolean isFillInfo() {
        return !TextUtils.isEmpty(seekerId) && !TextUtils.isEmpty(realname);
    }

    /**
     * Starts a fresh change record, and calling it again discards anything recorded so far; it
     * must run before the setters if their changes are to be tracked.
     */
    public void prepareEdit() {
        this.editForm = new SeekerForm();
        this.editForm.seekerId = this.seekerId;
    }

    /**
     * setXXX方法只有在prepareEdit()之后才会记录到editForm，否则editForm会一直保持null。
     *
     * @param realname 姓名
     */
    public void setRealname(String realname) {
        // The comparison is with the value the field holds at the time of the call; for example,
        // setting "A" while realname is already "A" records nothing.
        if (this.editForm != null)
            if (StringUtil.isDifferent(this.realname, realname)) {
                this.editForm.realname = realname;
            }
        this.realname = realname;
    }

    /**
     * Uses isChanged, so two Integer objects holding the same number count as equal and record
     * nothing.
     */
    public void setGender(Integer gender) {
        if (this.editForm != null)
            if (isChanged(this.gender, gender)) {
                this.editForm.gender = gender;
            }
        this.gender = gender;
    }

    /**
     * Same pattern as setGender: changing birthYear from 1990 to 1992 records 1992 in editForm,
     * while 1990 to 1990 records nothing.
     */
    public void setBirthYear(Integer birthYear) {
        if (this.editForm != null)
            if (isChanged(this.birthYear, birthYear)) {
                this.editForm.birthYear = birthYear;
            }
        this.birthYear = birthYear;
    }

    public void setRequirement(String requirement) {
        if (this.editForm != null)
            if (StringUtil.isDifferent(this.requirement, requirement)) {
                this.editForm.requirement = requirement;
            }
        this.requirement = requirement;
    }


    public void setWorkType(Integer workType) {
        if (this.editForm != null)
            if (isChanged(this.workType, workType)) {
                this.editForm.workType = workType;
            }
        this.workType = workType;
    }

    public void setExperience(Integer experience) {
        if (this.editForm != null)
            if (isChanged(this.experience, experience)) {
                this.editForm.experience = experience;
            }
        this.experience = experience;
    }

    public void setEducation(Integer education) {
        if (this.editForm != null)
            if (isChanged(this.education, education)) {
                this.editForm.education = education;
            }
        this.education = education;
    }

    /**
     * Also called by SeekerInfoResponse.formatResponse before any prepareEdit(); there it only
     * assigns the field.
     */
    public void setAvatarName(String avatarName) {
        if (this.editForm != null)
            if (StringUtil.isDifferent(this.avatarName, avatarName)) {
                this.editForm.avatarName = avatarName;
            }
        this.avatarName = avatarName;
    }

    /**
     * A null on exactly one side, or lists of different lengths, counts as a change at once.
     * Otherwise each list is searched for a position id missing from the other. Example: old ids
     * [2,5] and new [5,2] count as unchanged, because order is not compared; new [2,8] counts as
     * changed because 8 is not in the old list. Both null records nothing.
     */
    public void setJobPositionList(JobPosition[] jobPositionList) {
        if (this.editForm != null) {
            //一方为空或长度不同，表示改变了
            if ((jobPositionList == null && this.jobPositionList != null)
                    || (jobPositionList != null && this.jobPositionList == null)
                    || (jobPositionList != null && this.jobPositionList != null && jobPositionList.length != this.jobPositionList.length)) {

                this.editForm.jobPositionList = jobPositionList;

            } else if (jobPositionList != null && this.jobPositionList != null) {
                //双方都有值，比较内部

                //标记发现不同，不用继续检查
                boolean isChanged = false;
                //检查是否有新的数据
                for (JobPosition newPos : jobPositionList) {
                    boolean isContain = false;
                    for (JobPosition oldPos : this.jobPositionList) {
                        if (newPos.id == oldPos.id) {
                            isContain = true;
                            break;
                        }
                    }

                    //发现新的岗位，但本类中没有
                    if (!isContain) {
                        //标记发现不同
                        isChanged = true;
                        this.editForm.jobPositionList = jobPositionList;
                        break;
                    }
                }

                //反向检查是否有被剔除的岗位
                if (!isChanged) {
                    for (JobPosition oldPos : this.jobPositionList) {
                        boolean isContain = false;
                        for (JobPosition newPos : jobPositionList) {
                            if (newPos.id == oldPos.id) {
                                isContain = true;
                                break;
                            }
                        }

                        //发现老的岗位，但实参中没有
                        if (!isContain) {
                            //标记发现不同
                            isChanged = true;
                            this.editForm.jobPositionList = jobPositionList;
                            break;
                        }
                    }
                }
            }
        }
        // The field is replaced whether or not a change was recorded.
        this.jobPositionList = jobPositionList;
    }


    public boolean isBoy() {
        // A null gender also gives false, so a false result does not mean that gender is set.
        return gender != null && gender == 1;
    }

    public JobPosition[] getJobPositionList() {
        return jobPositionList;
    }

    /**
     * 有顺序，用,隔开
     */
    public String getJobPositionListIds() {
        // Keeps list order: ids 3, 7 and 12 give "3,7,12", and a null or empty list gives "".
        String result = "";
        if (jobPositionList != null && jobPositionList.length != 0) {
            result = String.valueOf(jobPositionList[0].id);
            for (int i = 1; i < jobPositionList.length; i++) {
                result += ("," + String.valueOf(jobPositionList[i].id));
            }
        }
        return result;
    }

    public String getJobPositionListNames() {
        // Same join using single spaces: names "A" and "B" give "A B".
        String result = "";
        if (jobPositionList != null && jobPositionList.length != 0) {
            result = jobPositionList[0].name;
            for (int i = 1; i < jobPositionList.length; i++) {
                result += (" " + jobPositionList[i].name);
            }
        }
        return result;
    }

    /**
     * @return 返回全地址
     */
    public String getAvatarFullUrl() {
        // Returns "" for a null or empty avatarName without calling ImageUrlHelper.
        return !TextUtils.isEmpty(avatarName) ? (ImageUrlHelper.toFullUrl(avatarName)) : "";
    }

    public String getAvatarName() {
        return avatarName;
    }

    /**
     * Reads in exactly the order writeToParcel writes, so adding a field means changing both
     * methods at the same position.
     */
    protected SeekerForm(Parcel in) {
        seekerId = ParcelUtil.readString(in);
        avatarName = ParcelUtil.readString(in);
        realname = ParcelUtil.readString(in);
        gender = ParcelUtil.readInteger(in);
        birthYear = ParcelUtil.readInteger(in);
        age = ParcelUtil.readInteger(in);
        requirement = ParcelUtil.readString(in);
        // The position list is read as a count followed by that many JobPosition entries; a count
        // of zero or less leaves jobPositionList null.
        int length = in.readInt();
        if (length > 0) {
            jobPositionList = new JobPosition[length];
            for (int i = 0; i < length; i++) {
                jobPositionList[i] = ParcelUtil.readParcelable(in, JobPosition.CREATOR);
            }
        }
        workType = ParcelUtil.readInteger(in);
        experience = ParcelUtil.readInteger(in);
        education = ParcelUtil.readInteger(in);
        isSeeking = ParcelUtil.readBoolean(in);
        latitude = ParcelUtil.readDouble(in);
        longitude = ParcelUtil.readDouble(in);
        areaId = ParcelUtil.readInteger(in);
        // inviteCount and invited are primitives, written as a plain int and as a 1/0 byte instead
        // of through writeNullableValue.
        inviteCount = in.readInt();
        invited = in.readByte() == 1;
        // editForm nests another SeekerForm, so a pending change record survives the Parcel round
        // trip.
        editForm = ParcelUtil.readParcelable(in, SeekerForm.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcelUtil.writeNullableValue(dest, seekerId);
        ParcelUtil.writeNullableValue(dest, avatarName);
        ParcelUtil.writeNullableValue(dest, realname);
        ParcelUtil.writeNullableValue(dest, gender);
        ParcelUtil.writeNullableValue(dest, birthYear);
        ParcelUtil.writeNullableValue(dest, age);
        ParcelUtil.writeNullableValue(dest, requirement);
        ParcelUtil.writeNullableValue(dest, jobPositionList);
        ParcelUtil.writeNullableValue(dest, workType);
        ParcelUtil.writeNullableValue(dest, experience);
        ParcelUtil.writeNullableValue(dest, education);
        ParcelUtil.writeNullableValue(dest, isSeeking);
        ParcelUtil.writeNullableValue(dest, latitude);
        ParcelUtil.writeNullableValue(dest, longitude);
        ParcelUtil.writeNullableValue(dest, areaId);
        dest.writeInt(inviteCount);
        dest.writeByte((byte) (invited ? 1 : 0));
        ParcelUtil.writeNullableValue(dest, editForm);
    }

    public static final Creator<SeekerForm> CREATOR = new SeekerFormCreator();

    /**
     * Shallow copy: jobPositionList and editForm are shared references, so tracked setters on the
     * copy record into the same editForm as the original.
     */
    public SeekerForm copy() {
        SeekerForm copy = new SeekerForm();
        copy.seekerId = this.seekerId;
        copy.avatarName = this.avatarName;
        copy.realname = this.realname;
        copy.gender = this.gender;
        copy.birthYear = this.birthYear;
        copy.age = this.age;
        copy.jobPositionList = this.jobPositionList;
        copy.workType = this.workType;
        copy.experience = this.experience;
        copy.education = this.education;
        copy.isSeeking = this.isSeeking;
        copy.latitude = this.latitude;
        copy.longitude = this.longitude;
        copy.areaId = this.areaId;
        copy.requirement = this.requirement;
        copy.inviteCount = this.inviteCount;
        copy.invited = this.invited;
        copy.editForm = this.editForm;

        return copy;
    }

    public boolean hasChange() {

        // True when no editForm exists; otherwise true only if some tracked field was recorded.
        // seekerId, which prepareEdit() copies in, is not checked.
        return editForm == null || editForm.avatarName != null
                || editForm.realname != null || editForm.gender != null
                || editForm.birthYear != null || editForm.jobPositionList != null
                || editForm.workType != null || editForm.experience != null
                || editForm.education != null || editForm.requirement != null;
    }

    /**
     * Null-aware comparison: null against 5 and 5 against null are changes, 5 against 5 is not,
     * with values compared by intValue rather than by object identity.
     */
    private boolean isChanged(Integer value, Integer changeValue) {
        return (value == null && changeValue != null)
                || (value != null && changeValue == null)
                || (value != null && changeValue != null && value.intValue() != changeValue.intValue());
    }
}
