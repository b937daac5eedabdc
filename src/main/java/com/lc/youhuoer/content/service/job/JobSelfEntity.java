/*
 * Response data for a job position, which formatEntity turns into a parcelable JobSelf.
 */
package com.lc.youhuoer.content.service.job;

import com.lc.youhuoer.content.service.ResponseMarker;

public class JobSelfEntity implements ResponseMarker {
    public String jobId;
    public int jobPositionId;
    public String jobPositionName;
    public boolean isFillInfo; // 是否已填写信息
    
    /**
     * Copies the four fields across. The selected field has no counterpart here, so it stays false
     * on the new JobSelf.
     */
    public JobSelf formatEntity(){
    	JobSelf jobSelf = new JobSelf();
    	jobSelf.jobId = jobId;
    	jobSelf.jobPositionId = jobPositionId;
    	jobSelf.jobPositionName = jobPositionName;
    	jobSelf.isFillInfo = isFillInfo;
    	return jobSelf;
    }
}
