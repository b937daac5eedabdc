/*
 * Wraps the seeker endpoints as static calls on the inherited request helpers. Each method names
 * an endpoint, supplies an empty response object for the helper to fill, and passes name/value
 * pairs. Creating and updating a seeker both use buildSeekerParams, which turns a SeekerForm into
 * form pairs. The nearby job-seeker list also reads the stored location and area and picks a cache
 * mode from the page number. Every method lets request, network and API exceptions propagate to
 * the caller.
 */
package com.lc.youhuoer.content.service.seeker;

import com.lc.youhuoer.content.paging.CachePolicy;
import com.lc.youhuoer.content.service.RequestHelper;
import com.lc.youhuoer.content.service.Response;
import com.garbera.common.api.exception.ApiResponseException;
import com.garbera.common.http.RequestTask;
import com.garbera.common.http.exception.ApiNetworkException;
import com.garbera.common.http.exception.RequestException;
import com.garbera.framework.data.prefs.PreferenceStore;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public class SeekerApi extends RequestHelper {

    /**
     * Suffix of the per-user cache key for the job-seeker list; getJobSeekers prefixes it with the
     * user id, so each account caches its own list.
     */
    static final String CACHE_KEY = "cached_latest_nearby_seeker_v3";

    public static SeekerInfoResponse getSeekerSelf(String lastModifyTime)
            throws RequestException, ApiNetworkException, ApiResponseException {
        // SeekerService passes an empty string here when forcing a reload, and otherwise the
        // modify time it stored for the current user.
        return get("seekerSelf", new SeekerInfoResponse(),
                newPair("last_modify_time", lastModifyTime));
    }

    public static SeekerInfoResponse getSeekerDetail(String seekerId)
            throws RequestException, ApiNetworkException, ApiResponseException {
        return get("seekersDetail", new SeekerInfoResponse(),
                newPair("resource_id", seekerId));
    }

    public static SeekerInfoResponse postSeeker(SeekerForm seeker)
            throws RequestException, ApiNetworkException, ApiResponseException {
        // Creation posts to the collection endpoint "seekers", whereas postSeekerUpdate posts the
        // same parameters to "seekersDetail".
        return post("seekers", new SeekerInfoResponse(), buildSeekerParams(seeker));
    }

    public static Response deleteSeeker(String seekerId)
            throws RequestException, ApiNetworkException, ApiResponseException {
        // Deletion targets the same "seekersDetail" endpoint as the detail query and differs only
        // in the verb chosen by delete.
        return delete("seekersDetail", new SeekerInfoResponse(),
                newPair("resource_id", seekerId));
    }

    public static SeekerInfoResponse postSeekerUpdate(SeekerForm seeker)
            throws RequestException, ApiNetworkException, ApiResponseException {
        return post("seekersDetail", new SeekerInfoResponse(), buildSeekerParams(seeker));
    }

    public static Arrays.SeekerEntityArrayResponse getSeekerList()
            throws RequestException, ApiNetworkException, ApiResponseException {
        return get("seekers", new Arrays.SeekerEntityArrayResponse());
    }

    private static BasicNameValuePair[] buildSeekerParams(SeekerForm seeker) {
        List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();

        // resource_id is always added. Each later field is added only when set, so unset fields
        // are left out of the request rather than sent empty.
        params.add(newPair("resource_id", seeker.seekerId));

        if (seeker.realname != null) {
            params.add(newPair("realname", seeker.realname));
        }
        if (seeker.getAvatarName() != null) {
            params.add(newPair("avatarUrl", seeker.getAvatarName()));
        }
        if (seeker.gender != null) {
            params.add(newIntPair("gender", seeker.gender));
        }
        if (seeker.birthYear != null) {
            params.add(newIntPair("birthYear", seeker.birthYear));
        }
        if (seeker.requirement != null) {
            params.add(newPair("requirement", seeker.requirement));
        }
        if (seeker.isSeeking != null) {
            // The Boolean is sent as an integer flag: true becomes 1, false 0.
            params.add(newIntPair("isSeeking", seeker.isSeeking ? 1 : 0));
        }
        if (seeker.workType != null) {
            params.add(newIntPair("workType", seeker.workType));
        }
        if (seeker.experience != null) {
            params.add(newIntPair("experience", seeker.experience));
        }
        if (seeker.education != null) {
            // The form's education field travels under the name highestEducation.
            params.add(newIntPair("highestEducation", seeker.education));
        }
        // Presence is checked on the job position list, but the value sent is the id string from
        // getJobPositionListIds.
        if (seeker.getJobPositionList() != null) {
            params.add(newPair("jobPositionIdList", seeker.getJobPositionListIds()));
        }

        if (seeker.longitude != null) {
            params.add(newDoublePair("longitude", seeker.longitude));
        }
        if (seeker.latitude != null) {
            params.add(newDoublePair("latitude", seeker.latitude));
        }

        if (seeker.areaId != null) {
            params.add(newIntPair("areaId", seeker.areaId));
        }

        BasicNameValuePair[] paramsArray = new BasicNameValuePair[params.size()];
        params.toArray(paramsArray);

        return paramsArray;
    }

    public static Arrays.JobSeekerEntityPage getJobSeekers(String jobPositionId, int page, int size)
            throws RequestException, ApiNetworkException, ApiResponseException {
        String longitude = PreferenceStore.getString("longitude");
        String latitude = PreferenceStore.getString("latitude");

        // Joined as longitude then latitude, e.g. "120.15" and "30.28" give "120.15,30.28".
        String location = longitude + "," + latitude;

        String areaId = PreferenceStore.getString("areaId");

        String cacheKey = null;
        // By default there is no cache key and the read is network-only. Pages that CachePolicy
        // marks cache-first read cache then network, and network-first pages use READ_NETWORK;
        // both use the per-user key.
        RequestTask.CacheMode cacheMode = RequestTask.CacheMode.READ_NETWORK_ONLY;

        if (CachePolicy.isCacheFirst(page)) {
            cacheKey = getUserId() + CACHE_KEY;
            cacheMode = RequestTask.CacheMode.READ_CACHE_NETWORK;
        } else if (CachePolicy.isNetworkFirst(page)) {
            cacheKey = getUserId() + CACHE_KEY;
            cacheMode = RequestTask.CacheMode.READ_NETWORK;
        }

        // areaId and jobPositionId go through sanitizeValue before sending, while location is sent
        // exactly as built above.
        return getWithCache("jobSeekers", cacheKey, cacheMode, SIGN_DEVICE, new Arrays.JobSeekerEntityPage(),
                newPair("areaId", sanitizeValue(areaId)),
                newPair("location", location),
                newPair("jobPositionId", sanitizeValue(jobPositionId)),
                newIntPair("page", page),
                newIntPair("size", size)
        );
    }

}
