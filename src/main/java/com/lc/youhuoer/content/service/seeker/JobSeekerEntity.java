/*
 * Raw job seeker record from list and search responses, with numeric dictionary codes and a
 * numeric distance. formatEntity turns it into a display-ready JobSeeker, using the Context for
 * string resources and for the experience and education dictionaries. The entity itself is not
 * modified.
 */
package com.lc.youhuoer.content.service.seeker;

import android.content.Context;
import android.text.TextUtils;

import com.lc.youhuoer.R;
import com.lc.youhuoer.content.dict.EducationDictionary;
import com.lc.youhuoer.content.dict.ExperienceDictionary;
import com.lc.youhuoer.content.service.ResponseMarker;

/**
 * 求职者列表、求职者搜索结果
 */
public class JobSeekerEntity implements ResponseMarker {

    public String id;//求职者ID
    public String name;//name
    public String avatarUrl;//头像Url
    public Integer gender;// 性别, 1=男
    public Integer age;// 年龄
    public String requirement;//工作需求
    public Integer experience;//工作经验
    public Integer highestEducation;//最高学历
    public Integer workType;// 工作性质（字典）
    public String jobPositionNames;//职位名称
    public Integer distance;//距离
    public Boolean interviewStatus;//面试状态

    /**
     * Example: gender 1, age 25, experience and education both set and distance 1500 give boy
     * true, age formatted by format_seeker_age, information "<experience> | <education>", and
     * distance formatted by format_kilometer with 1.5.
     */
    public JobSeeker formatEntity(Context context) {
        JobSeeker model = new JobSeeker();
        model.id = this.id;
        model.name = this.name;
        model.setAvatarUrl(this.avatarUrl);
        if (gender != null)
            model.boy = gender == 1;

        if (age != null)
            model.age = context.getString(R.string.format_seeker_age, this.age);

        model.requirement = this.requirement;

        //工作
        String info = "";
        // info starts as "" so that a missing experience still yields a string; education text is
        // joined with " | " only when some experience text came first.
        if (experience != null) {
            info = ExperienceDictionary.find(context, experience.intValue()).getText();
        }
        //学历
        if (highestEducation != null) {
            if (TextUtils.isEmpty(info)) {
                info = EducationDictionary.find(context, highestEducation.intValue()).getText();
            } else {
                info += " | " + EducationDictionary.find(context, highestEducation.intValue()).getText();
            }
        }
        model.information = info;

        model.workType = this.workType;
        model.jobPositionNames = this.jobPositionNames;
        if (distance != null) {
            // Above 999 the value is divided by 1000.0f, so 1500 becomes 1.5 in the kilometre
            // format; 1 to 999, for example 350, goes into the metre format unchanged; 0 or less
            // sets nothing, so distance stays null.
            if (distance > 999) {
                model.distance = context.getString(R.string.format_kilometer, distance / 1000.0f);
            } else if (distance > 0) {
                model.distance = context.getString(R.string.format_meter, distance);
            }
        } else {
            model.distance = "";
        }
        model.interviewStatus = interviewStatus;

        return model;
    }

}
