/*
 * Maps the street poster detail response onto a PosterDetail for display. Most fields are copied
 * across, and the numeric area id becomes an area name from AreaDictionary. Distance is recomputed
 * from the coordinates. Each job entity is converted, flagged when its id is in a given list, and
 * moved forward when its position id is in a filter set.
 */
package com.lc.youhuoer.content.service.street;

import android.content.Context;

import com.lc.youhuoer.content.helper.AreaDictionary;
import com.lc.youhuoer.content.service.Response;
import com.lc.youhuoer.content.service.common.TextIdentifiable;
import com.lc.youhuoer.content.service.job.JobDetail;
import com.lc.youhuoer.content.service.job.JobDetailEntity;
import com.lc.youhuoer.content.util.DistanceCalculator;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class PosterDetailResponse extends Response {
    public String streetId;
    public String contact;

    public String contactTel;

    public String contactMobile;

    public String[] albums;

    public String streetAddress;

    /**
     * Area id as sent by the server; only the looked-up name reaches PosterDetail.
     */
    public Integer streetArea;

    public String streetName;

    public String posterUrl;

    public String licenseUrl;

    public String industryName;

    public int seekingStreetCount;

    public int goodRating;

    public double longitude;

    public double latitude;

    public Boolean favStatus;

    public Boolean interviewStatus;

    /**
     * Not copied: formatEntityDetail computes the detail's distance from latitude and longitude
     * instead.
     */
    public String distance;

    public JobDetailEntity[] jobs;

    public StreetComment comment;

    public PosterDetail formatEntityDetail(Context context, String[] hasDetailJobIdArray, HashSet<Integer> filterJobPositionIdList) {
        PosterDetail posterDetail = new PosterDetail();
        posterDetail.streetId = this.streetId;
        posterDetail.contact = this.contact;
        posterDetail.contactTel = this.contactTel;
        posterDetail.contactMobile = this.contactMobile;
        posterDetail.albums = this.albums;
        posterDetail.streetAddress = this.streetAddress;
        posterDetail.streetName = this.streetName;
        posterDetail.posterUrl = this.posterUrl;
        posterDetail.licenseUrl = this.licenseUrl;
        posterDetail.industryName = this.industryName;
        posterDetail.seekingStreetCount = this.seekingStreetCount;


        // A null area id leaves the detail's area null. An id unknown to the dictionary falls back
        // to area 1, and if that lookup also returns null, the area stays null.
        if (this.streetArea != null) {
            TextIdentifiable areaName = AreaDictionary.getArea(context, this.streetArea);
            if (areaName == null) {
                areaName = AreaDictionary.getArea(context, 1);
            }
            if (areaName != null) {
                posterDetail.streetArea = areaName.getText();
            }
        }
        posterDetail.goodRating = this.goodRating;

        posterDetail.longitude = this.longitude;
        posterDetail.latitude = this.latitude;

        posterDetail.favStatus = this.favStatus;
        posterDetail.interviewStatus = this.interviewStatus;

        // Distance is always recomputed here, even when the response carries a distance.
        posterDetail.distance = DistanceCalculator.formatDistance(context, this.latitude, this.longitude);

        if (this.jobs != null) {
            // Sorts this response's own job array in place by the entities' natural order, so this
            // object changes too.
            java.util.Arrays.sort(this.jobs);
            List<JobDetail> jobsList = new ArrayList<JobDetail>(this.jobs.length);
            for (JobDetailEntity jobEntity : this.jobs) {
                JobDetail job = jobEntity.formatEntityDetail(context);

                // Flags the job as having detail when its jobId appears in hasDetailJobIdArray; a
                // null array skips the check.
                if (hasDetailJobIdArray != null) {
                    for (String jobId : hasDetailJobIdArray) {
                        if (jobId.equals(job.jobId)) {
                            job.setHasDetail(true);
                            break;
                        }
                    }
                }

                // Matching jobs are inserted at the front one at a time, which reverses their
                // sorted order: sorted A, B, C with A and C matching ends up as C, A, B.
                if (filterJobPositionIdList != null && filterJobPositionIdList.contains(jobEntity.jobPositionId)) {
                    jobsList.add(0, job);
                } else {
                    jobsList.add(job);
                }
            }

            posterDetail.jobs = new JobDetail[jobsList.size()];
            jobsList.toArray(posterDetail.jobs);
        }

        // The same comment object is assigned, so the response and the detail share it.
        posterDetail.comment = this.comment;

        return posterDetail;
    }

}
