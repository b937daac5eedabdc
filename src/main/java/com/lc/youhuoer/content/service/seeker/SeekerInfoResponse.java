/*
 * Server response with the current seeker's profile. formatResponse converts it into a SeekerForm
 * that screens can display and later edit once prepareEdit() has been called.
 */
package com.lc.youhuoer.content.service.seeker;

import com.lc.youhuoer.content.service.Response;
import com.lc.youhuoer.content.service.dictionary.JobPosition;
import com.lc.youhuoer.content.service.dictionary.JobPositionEntity;

public class SeekerInfoResponse extends Response{

    public String seekerId;// 求职者id
    public String realname;// 求职者姓名
    public String avatarUrl;// 头像URL
    public Integer gender;// 性别, 1=男
    public Integer birthYear;// 出生年份
    public Integer age;// 年龄
    public String requirement;// 求职者需求
    public boolean isSeeking;// 是否处于求职中
    public JobPositionEntity[] jobPositionList;// 工作职位列表
    public Integer workType;// 工作性质
    public Integer experience;// 工作经验（字典）
    public Integer highestEducation;// 最高学历（字典）
    public int inviteCount;// 企业招聘
    public boolean invited;// 被邀请

    /**
     * Field names change on the way: highestEducation becomes education and avatarUrl becomes
     * avatarName.
     */
    public SeekerForm formatResponse() {
        SeekerForm seekerForm = new SeekerForm();
        seekerForm.seekerId = this.seekerId;
        seekerForm.realname = this.realname;
        // editForm does not exist yet, so this setter and setJobPositionList only assign their
        // fields and record nothing.
        seekerForm.setAvatarName(this.avatarUrl);
        seekerForm.gender = this.gender;
        seekerForm.birthYear = this.birthYear;
        seekerForm.age = this.age;
        seekerForm.requirement = this.requirement;
        seekerForm.isSeeking = this.isSeeking;
        seekerForm.workType = this.workType;
        seekerForm.experience = this.experience;
        seekerForm.education = this.highestEducation;

        // jobPositionList must be non-null because its length is read directly; an empty array
        // gives an empty JobPosition array. Each entity is copied by its id and name.
        JobPosition[] jobPositions = new JobPosition[this.jobPositionList.length];
        for (int i = 0; i < jobPositions.length; i++) {
            jobPositions[i] = new JobPosition(this.jobPositionList[i].id, this.jobPositionList[i].name);
        }
        seekerForm.setJobPositionList(jobPositions);

        seekerForm.inviteCount = this.inviteCount;
        seekerForm.invited = this.invited;

        //注意seekerForm.editForm没有初始化，所以hasChange()只能在prepareEdit()之后使用
        return seekerForm;
    }
}
