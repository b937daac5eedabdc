/*
 * Converts one poster entry of a street list response into a display-ready Poster. It resolves the
 * area id to a name and copies the benefit flags only when they are present. It converts the jobs
 * and orders them so those in the interest set come first. Distance is formatted from the server's
 * value when given, otherwise from the coordinates.
 */
package com.lc.youhuoer.content.service.street;

import android.content.Context;

import com.lc.youhuoer.R;
import com.lc.youhuoer.content.helper.AreaDictionary;
import com.lc.youhuoer.content.service.ResponseMarker;
import com.lc.youhuoer.content.service.common.TextIdentifiable;
import com.lc.youhuoer.content.service.job.Job;
import com.lc.youhuoer.content.service.job.JobEntity;
import com.lc.youhuoer.content.util.DistanceCalculator;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class PosterEntity implements ResponseMarker {
    public String streetId;

    public int albumCount;

    public String posterUrl;

    public int streetArea;

    public String streetName;

    public int goodRating;

    public JobEntity[] jobs;

    public double longitude;

    public double latitude;

    public Boolean hasLiveBen;

    public Boolean hasEatBen;

    public String socialBenefit;

    /**
     * Server distance, treated below as meters; null makes formatEntity fall back to the
     * coordinates.
     */
    public Integer distance;

    public Poster formatEntity(Context context, HashSet<Integer> interestJobPositionIdList) {
        Poster poster = new Poster();

        poster.setPosterUrl(this.posterUrl);

        // The Poster's count is one more than the entity's albumCount, e.g. 3 becomes 4.
        poster.albumCount = this.albumCount + 1;

        poster.streetId = this.streetId;

        // An id unknown to AreaDictionary falls back to area 1.
        TextIdentifiable areaName = AreaDictionary.getArea(context, this.streetArea);
        if (areaName == null) {
            areaName = AreaDictionary.getArea(context, 1);
        }
        poster.streetArea = areaName.getText();
        poster.streetName = this.streetName;

        poster.goodRating = this.goodRating;

        // A null flag leaves the Poster's primitive field at false.
        if (this.hasLiveBen != null) {
            poster.hasLiveBen = this.hasLiveBen;
        }

        if (this.hasEatBen != null) {
            poster.hasEatBen = this.hasEatBen;
        }

        poster.socialBenefit = this.socialBenefit;

        if (this.jobs != null) {
            java.util.Arrays.sort(this.jobs);
            List<Job> jobsList = new ArrayList<Job>(this.jobs.length);
            for (JobEntity jobEntity : this.jobs) {

                // Interest matches go to the front through add(0, ...), so among themselves they
                // end up in reverse of their sorted order.
                if (interestJobPositionIdList != null && interestJobPositionIdList.contains(jobEntity.jobPositionId)) {
                    jobsList.add(0, jobEntity.formatEntity(context));
                } else {
                    jobsList.add(jobEntity.formatEntity(context));
                }
            }

            poster.jobs = new Job[jobsList.size()];
            jobsList.toArray(poster.jobs);

        }

        if (distance != null) {
            // Above 999 the value is shown in kilometers, e.g. 1500 gives 1.5; 1 to 999 uses the
            // meter format; 0 or a negative value leaves distance null.
            if (distance > 999) {
                poster.distance = context.getString(R.string.format_kilometer, ((float) (distance)) / 1000);
            } else if (distance > 0) {
                poster.distance = context.getString(R.string.format_meter, distance);
            }
        } else {
            // Coordinates are used only when both are positive; otherwise the text is empty,
            // unlike the null left above for a server distance of 0.
            if (longitude > 0 && latitude > 0) {
                poster.distance = DistanceCalculator.formatDistance(context, latitude, longitude);
            } else {
                poster.distance = "";
            }
        }

        return poster;
    }

}
