/*
 * Turns a poster-list job into a compact Job.
 */
package com.lc.youhuoer.content.service.job;

import android.content.Context;

/** 海报列表中的职位 */
public class JobEntity extends JobDetailEntity {

	public Job formatEntity(Context context) {
		Job job = new Job();
		job.jobId = jobId;
		job.jobPositionId = jobPositionId;
		job.jobPositionName = jobPositionName;
		// A null workType becomes 0. Salary text is taken from a full formatEntityDetail
		// conversion.
		job.workType = workType != null ? workType : 0;
		job.salary = formatEntityDetail(context).salary;
		return job;
	}
}
