/*
 * Holds the raw fields of a poster's job detail response and turns them into a display-ready
 * JobDetail through formatResponse. Identifiers and free text are copied as they are. Numeric
 * codes for salary, gender, age, hours, work days, experience and education become localized text
 * through the lookup dictionaries and string resources of the given Context. Work hours and work
 * days fall back to defaults when absent.
 */
package com.lc.youhuoer.content.service.street;

import android.content.Context;
import android.text.TextUtils;

import com.lc.youhuoer.R;
import com.lc.youhuoer.content.lookup.EducationRequestDictionary;
import com.lc.youhuoer.content.lookup.ExperienceRequestDictionary;
import com.lc.youhuoer.content.lookup.GenderLookup;
import com.lc.youhuoer.content.lookup.SalaryFormatter;
import com.lc.youhuoer.content.lookup.WeeklyWorkDictionary;
import com.lc.youhuoer.content.lookup.WorkHourLookup;
import com.lc.youhuoer.content.service.MarkJsonConverter;
import com.lc.youhuoer.content.service.Response;
import com.lc.youhuoer.content.service.common.TextIdentifiable;
import com.lc.youhuoer.content.service.job.JobDetail;

public class PosterJobDetailResponse extends Response {
    public String jobId;

    public int jobPositionId;
    public String jobPositionName;

    //1-hour, 2-day, 4-month
    public Integer salaryType;
    public double salaryLower;
    public double salaryUpper;

    public Integer gender;//from GenderLookup
    public Integer ageFrom;
    public Integer ageTo;

    //hours per day
    public Integer workHours;

    //AB; both digits are looked up in WeeklyWorkDictionary
    public Integer workDays;

    public Integer workType;

    //lowest experience
    public Integer lowestExperience;

    //lowest education
    public Integer lowestEducation;

    //shift work description
    public String shiftWorkDesc;

    //remark: other requirement
    public String otherRequirement;

    //benefit marks
    public String benefitDesc;
    
    
	public int viewTimes; //查看次数

    public JobDetail formatResponse(Context ctx) {
        JobDetail ent = new JobDetail();
        ent.jobId = jobId;
        ent.jobPositionId = jobPositionId;
        ent.jobPositionName = jobPositionName;

        ent.workType = workType;

        if (salaryType != null) {
            // Both bounds at zero mean no figure was given, so the negotiable-salary text is used
            // instead of any format.
            if (salaryLower == 0 && salaryUpper == 0) {
                ent.salary = ctx.getString(R.string.salary_discuss);
            } else {
                // hasRange depends only on the lower bound. A positive lower bound picks the
                // two-value range format; otherwise only salaryUpper is shown. For example, type 4
                // with 3000 and 5000 uses the monthly range format with both values, while type 1
                // with 0 and 20 uses the single hourly format with 20.
                boolean hasRange = salaryLower > 0 ? true : false;
                int format_resid = -1;
                if (salaryType.intValue() == 1) {
                    format_resid = hasRange ? R.string.format_salary_hourly_range : R.string.format_salary_hourly;
                } else if (salaryType.intValue() == 2) {
                    format_resid = hasRange ? R.string.format_salary_daily_range : R.string.format_salary_daily;
                } else if (salaryType.intValue() == 4) {
                    format_resid = hasRange ? R.string.format_salary_monthly_range : R.string.format_salary_monthly;
                }

                // A salaryType other than 1, 2 or 4 leaves format_resid at -1, so neither branch
                // runs and salary stays unset.
                if (format_resid != -1 && hasRange) {
                    ent.salary = ctx.getString(format_resid,
                            SalaryFormatter.format(salaryLower),
                            SalaryFormatter.format(salaryUpper));
                } else if (format_resid != -1) {
                    ent.salary = ctx.getString(format_resid,
                            SalaryFormatter.format(salaryUpper));
                }
            }
        }

        if (gender != null) {
            ent.gender = GenderLookup.lookup(ctx, gender).getText();
        }

        // Age text needs both ends; if either bound is null, age stays unset.
        if (ageFrom != null && ageTo != null) {
            ent.age = ctx.getString(R.string.format_age_range, ageFrom, ageTo);
        }

        if(workHours != null) {
            ent.workHours = ctx.getString(R.string.format_hour, workHours);
        } else {
            // Without a stated value, the text comes from WorkHourLookup entry 8 rather than from
            // the format_hour resource.
            ent.workHours = WorkHourLookup.lookup(ctx, 8).getText();
        }

        if (workDays == null) {
            // The default is written back into this field, so the response itself holds 52 after
            // the first call.
            workDays = 52;
        }

        // The tens digit and the units digit are looked up separately; 52 gives 5 and 2. If either
        // lookup returns null, the workDays text stays unset.
        int week = workDays / 10;
        int month = workDays % 10;

        TextIdentifiable wk_v1 = WeeklyWorkDictionary.lookup(ctx, week);
        TextIdentifiable wk_v2 = WeeklyWorkDictionary.lookup(ctx, month);
        if (wk_v1 != null && wk_v2 != null) {
            ent.workDays = ctx.getString(R.string.format_weeklywork,
                    wk_v1.getText(), wk_v2.getText());
        }

        if (lowestExperience != null) {
            ent.lowestExperience = ExperienceRequestDictionary.lookup(ctx, lowestExperience).getText();
        }

        if (lowestEducation != null) {
            ent.lowestEducation = EducationRequestDictionary.lookup(ctx, lowestEducation).getText();
        }

        ent.shiftWorkDesc = shiftWorkDesc;
        ent.otherRequirement = otherRequirement;

        if (!TextUtils.isEmpty(benefitDesc)) {
            // benefitDesc holds a JSON array string; when it is null or empty, the result's
            // benefitDesc stays unset.
            ent.benefitDesc = MarkJsonConverter.fromJsonArray(benefitDesc);
        }
        
        ent.viewTimes = viewTimes;

        return ent;
    }

}
