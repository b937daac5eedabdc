/*
 * Wraps the job-posting HTTP calls: creating, updating and fetching one job, and listing the
 * caller's own jobs. addJob and updateJob share buildJobParams, which turns a JobForm into request
 * parameters, adding only fields that are set. Every call builds a fresh response object and hands
 * it, with a path and parameters, to the inherited post or get helper, which returns the filled
 * result.
 */
package com.lc.youhuoer.content.service.job;

import android.text.TextUtils;

import com.lc.youhuoer.content.lookup.SalaryFormatter;
import com.lc.youhuoer.content.service.MarkJsonConverter;
import com.lc.youhuoer.content.service.RequestHelper;
import com.lc.youhuoer.content.service.ServiceConstants;
import com.garbera.common.api.exception.ApiResponseException;
import com.garbera.common.http.exception.ApiNetworkException;
import com.garbera.common.http.exception.RequestException;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class JobApi extends RequestHelper {

	/**
	 * Creating a job posts to "jobs", the same path getOwnJobs reads with a GET.
	 */
	public static JobDetailResponse addJob(JobForm jobForm) throws RequestException, ApiNetworkException, ApiResponseException {
		JobDetailResponse response = new JobDetailResponse();
		return post("jobs", response, buildJobParams(jobForm));
	}
	
	/**
	 * Updating posts to "jobsDetail", the path getJobDetail reads; the job is identified by the
	 * resource_id that buildJobParams adds when the form has an id.
	 */
	public static JobDetailResponse updateJob(JobForm jobForm) throws RequestException, ApiNetworkException, ApiResponseException {
		JobDetailResponse response = new JobDetailResponse();
		return post("jobsDetail", response, buildJobParams(jobForm));
	}
	
	private static BasicNameValuePair[] buildJobParams(JobForm jobForm) {
		List<NameValuePair> paramList = new ArrayList<NameValuePair>();
		// A non-empty id wins, so the position is never sent for an existing job; an empty id with
		// a jobPosition sends the position's id and name instead.
		if(!TextUtils.isEmpty(jobForm.id)){
			paramList.add(newPair("resource_id", jobForm.id));
		} else if(jobForm.jobPosition != null){
			paramList.add(newIntPair("jobPositionId", Integer.valueOf(jobForm.jobPosition.id)));
			paramList.add(newPair("jobPositionName", jobForm.jobPosition.name));
		}
		
		if(jobForm.workType != null) paramList.add(newIntPair("workType", jobForm.workType));
		// Salary bounds are sent only alongside a salaryType, each passed through SalaryFormatter,
		// even if that bound is null.
		if(jobForm.salaryType != null){
			paramList.add(newIntPair("salaryType", jobForm.salaryType));
			paramList.add(newPair("salaryUpper", SalaryFormatter.format(jobForm.salaryUpper)));
			paramList.add(newPair("salaryLower", SalaryFormatter.format(jobForm.salaryLower)));
		}
		// Enum-like fields are sent as the int from getIdentity(), not as names.
		if(jobForm.gender != null) paramList.add(newIntPair("gender", Integer.valueOf(jobForm.gender.getIdentity())));
		if(jobForm.ageFrom != null) paramList.add(newIntPair("ageFrom", jobForm.ageFrom));
		if(jobForm.ageTo != null) paramList.add(newIntPair("ageTo", jobForm.ageTo));
		if(jobForm.workHours != null) paramList.add(newIntPair("workHours", jobForm.workHours));
		if(jobForm.workDays != null) paramList.add(newIntPair("workDays", jobForm.workDays));
		if(jobForm.lowestExperience != null) paramList.add(newIntPair("lowestExperience", Integer.valueOf(jobForm.lowestExperience.getIdentity())));
		if(jobForm.lowestEducation != null) paramList.add(newIntPair("lowestEducation", Integer.valueOf(jobForm.lowestEducation.getIdentity())));
		if(jobForm.shiftWorkDesc != null) paramList.add(newPair("shiftWorkDesc", jobForm.shiftWorkDesc));
		if(jobForm.otherRequirement != null) paramList.add(newPair("otherRequirement", jobForm.otherRequirement));
		if(jobForm.interviewRequirement != null) paramList.add(newPair("interviewRequirement", jobForm.interviewRequirement));

        // The null check is on the benefit field, but the value sent is getBenefit() converted to
        // a JSON array.
        if (jobForm.benefit != null) paramList.add(newPair("benefitDesc", MarkJsonConverter.toJsonArray(jobForm.getBenefit(), false)));
		
		// Any status below 0 counts as unset, so 0 is still sent.
		if(jobForm.status > -1) paramList.add(newIntPair("status", Integer.valueOf(jobForm.status)));

        // An empty street list tells the server to remove all streets
        if (jobForm.streets != null) {
            int count = jobForm.streets.length;
            if (count == 0) paramList.add(newPair("streetIds", ServiceConstants.DELETE_ALL_COMMAND));
            else paramList.add(newPair("streetIds", jobForm.getSeekingStreetIds()));
        }
        // Unlike streets, an empty exclude list gets no delete-all marker; it goes through
        // getExcludeStreetIds as is.
        if (jobForm.excludeStreets != null)
            paramList.add(newPair("excludeStreetIds", jobForm.getExcludeStreetIds()));
	
		// The array is sized to the list, so toArray fills it in place rather than allocating
		// another.
		BasicNameValuePair[] paramArray = new BasicNameValuePair[paramList.size()];
        paramList.toArray(paramArray);
		
		return paramArray;
	}
	
	public static JobDetailResponse getJobDetail(String id) throws RequestException, ApiNetworkException, ApiResponseException {
		JobDetailResponse response = new JobDetailResponse();
		return get("jobsDetail", response, newPair("resource_id", id));
	}
	
	/**
	 * Arrays here is the response class used by this package, queried with no parameters.
	 */
	public static Arrays.JobSelfEntityArray getOwnJobs() throws RequestException, ApiNetworkException, ApiResponseException {
		Arrays.JobSelfEntityArray response = new Arrays.JobSelfEntityArray();
		return get("jobs", response);
	}
	
}
