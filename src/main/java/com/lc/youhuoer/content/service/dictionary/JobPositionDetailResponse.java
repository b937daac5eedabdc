/*
 * A response carrying the details of one job position as nullable fields, which formatResponse
 * copies into a new JobPositionDetail.
 */
package com.lc.youhuoer.content.service.dictionary;

import com.lc.youhuoer.content.service.Response;

public class JobPositionDetailResponse extends Response {

    /**
     * Boxed types can hold null for a value the response lacks.
     */
    public Integer id;
    public Integer parentId;
    public String name;
    public Integer workType;
    public Integer salaryType;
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

    /**
     * Builds a fresh detail on each call, so changing one result does not touch the response or
     * other results.
     */
    public JobPositionDetail formatResponse() {
        JobPositionDetail detail = new JobPositionDetail();

        // Only id and parentId get a fallback: a missing value becomes -1, the same no-value mark
        // JobPosition uses. Every other field is assigned directly.
        detail.id = id != null ? id : -1;
        detail.parentId = parentId != null ? parentId : -1;
        detail.name = name;
        detail.workType = workType;
        detail.salaryType = salaryType;
        detail.salaryUpper = salaryUpper;
        detail.salaryLower = salaryLower;
        detail.gender = gender;
        detail.ageFrom = ageFrom;
        detail.ageTo = ageTo;
        detail.workHours = workHours;
        detail.workDays = workDays;
        detail.lowestExperience = lowestExperience;
        detail.lowestEducation = lowestEducation;
        detail.shiftWorkDesc = shiftWorkDesc;
        detail.otherRequirement = otherRequirement;
        detail.interviewRequirement = interviewRequirement;
        detail.benefitDesc = benefitDesc;

        return detail;
    }

}
