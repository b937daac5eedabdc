/*
 * Static entry points that each call one JobApi operation and then pass the response to
 * handleForbidden, inherited from AccountHelper, before returning it to the caller. Network and
 * request failures propagate as the declared exceptions rather than being caught here.
 */
package com.lc.youhuoer.content.service.job;

import android.content.Context;

import com.lc.youhuoer.content.service.AccountHelper;
import com.lc.youhuoer.content.service.publisher.PublisherService;
import com.garbera.common.api.exception.ApiResponseException;
import com.garbera.common.http.exception.ApiNetworkException;
import com.garbera.common.http.exception.RequestException;

public class JobService extends AccountHelper {

	/**
	 * After a successful add, the publisher data is reloaded so that publisher-side state reflects
	 * the new job. A failed response is still returned for the caller to inspect.
	 */
	public static JobDetailResponse submitJob(Context ctx, JobForm job) throws RequestException, ApiNetworkException, ApiResponseException {
		JobDetailResponse jobDetailResponse = JobApi.addJob(job);
		handleForbidden(ctx, jobDetailResponse);
		if(jobDetailResponse.isSuccess()) {
		    PublisherService.loadPublisher(ctx);
		}
		return jobDetailResponse;
	}

	/**
	 * Unlike submitJob, a successful update does not reload the publisher.
	 */
	public static JobDetailResponse saveJob(Context context, JobForm job) throws RequestException, ApiNetworkException, ApiResponseException {
		JobDetailResponse resp = JobApi.updateJob(job);
		handleForbidden(context, resp);
		return resp;
	}

	public static JobDetailResponse loadJob(Context context, String jobId) throws RequestException, ApiNetworkException, ApiResponseException {
		JobDetailResponse jobDetailResponse = JobApi.getJobDetail(jobId);
		handleForbidden(context, jobDetailResponse);
		return jobDetailResponse;
	}

    /**
     * 加载自己的职位列表
     *
     * @return JobSelf[] 职位列表数组，失败或为空时为 null
     */
    public static JobSelf[] loadSelfJobs(Context ctx) throws RequestException, ApiNetworkException, ApiResponseException {
        Arrays.JobSelfEntityArray jobSelfSearch = JobApi.getOwnJobs();
        handleForbidden(ctx, jobSelfSearch);
        JobSelf[] jobSelf = null;
        // Each returned entity is converted through formatEntity, preserving the server's order.
        if(jobSelfSearch.isSuccess() && hasElements(jobSelfSearch.content)){
            jobSelf = new JobSelf[jobSelfSearch.content.length];
            for(int i=0;i<jobSelf.length; i++) {
            	jobSelf[i] = jobSelfSearch.content[i].formatEntity();
            }
        }
        return jobSelf;
    }
}
