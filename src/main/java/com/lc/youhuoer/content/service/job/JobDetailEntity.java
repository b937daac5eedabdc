/*
 * Describes a job inside a poster detail, with the same fields as a job detail. It can be
 * converted into a display JobDetail and sorted by job position.
 */
package com.lc.youhuoer.content.service.job;

import android.content.Context;

import com.lc.youhuoer.content.service.street.PosterJobDetailResponse;

/** 海报详情中的职位: 字段同职位详情 */
public class JobDetailEntity extends PosterJobDetailResponse implements Comparable<JobDetailEntity> {

	/**
	 * Delegates to the inherited formatResponse(context), which builds the JobDetail.
	 */
	public JobDetail formatEntityDetail(Context context) {
		return formatResponse(context);
	}

	@Override
	public int compareTo(JobDetailEntity another) {
		// Ascending by jobPositionId. Integer.compare avoids the overflow that subtracting two ids
		// could cause.
		return Integer.compare(jobPositionId, another.jobPositionId);
	}
}
