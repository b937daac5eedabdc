/*
 * Turns a publisher's own job into a JobForm for editing or a JobSelf for listing.
 */
package com.lc.youhuoer.content.service.job;

import android.content.Context;

import com.lc.youhuoer.content.service.dictionary.JobPositionDetailResponse;
import com.lc.youhuoer.content.service.street.Street;

/** 发布人自己的职位: 职位模板的字段 (id, name 为职位类别) 加上职位ID, 状态, 地点 */
public class JobDetailResponse extends JobPositionDetailResponse {
	public String jobId;
	/**
	 * Stays -1 when the response carries no status.
	 */
	public int status = -1;
	public boolean isFillInfo;
	public Street[] streets;

	public JobForm formatEntityForm(Context context) {
		JobForm form = new JobForm();
		// The job template fields are filled first. jobId, status and streets are assigned
		// afterwards, so these values take priority over anything fillJobTemplate sets on the same
		// fields.
		form.fillJobTemplate(context, formatResponse());
		form.id = jobId;
		form.status = status;
		form.streets = streets;
		return form;
	}

	public JobSelf formatEntityJobSelf(Context context) {
		JobSelf jobSelf = new JobSelf();
		jobSelf.jobId = jobId;
		jobSelf.jobPositionId = id;
		jobSelf.jobPositionName = name;
		jobSelf.isFillInfo = isFillInfo;
		return jobSelf;
	}
}
