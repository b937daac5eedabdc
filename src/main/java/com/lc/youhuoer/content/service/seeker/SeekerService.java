/*
 * Runs the seeker API calls for a Context and keeps the signed-in user's own seeker in sync across
 * three shared stores: the AccountDao database, the AppSession singleton and the per-user modify
 * time in ModifyTimeStore. Every call first hands its response to AccountHelper.handleForbidden
 * and then returns it, so callers still see failures. loadSeeker and updateSeeker write successful
 * results back through cacheSeeker. The list loaders turn response entities into display models
 * with formatEntity.
 */
package com.lc.youhuoer.content.service.seeker;

import android.content.Context;

import com.lc.youhuoer.application.AppSession;
import com.lc.youhuoer.content.db.AccountDao;
import com.lc.youhuoer.content.service.AccountHelper;
import com.lc.youhuoer.content.service.Response;
import com.lc.youhuoer.content.store.ModifyTimeStore;
import com.garbera.common.api.exception.ApiResponseException;
import com.garbera.common.http.exception.ApiNetworkException;
import com.garbera.common.http.exception.RequestException;

public class SeekerService extends AccountHelper {

    public static SeekerInfoResponse loadSeeker(Context context, boolean force)
            throws RequestException, ApiNetworkException, ApiResponseException {
        // force sends an empty modify time; otherwise the time stored for the current user is
        // sent.
        SeekerInfoResponse response = SeekerApi.getSeekerSelf(force ? "" : ModifyTimeStore.getModifyTime(context, SeekerService.getUserId()));
        AccountHelper.handleForbidden(context, response);

        if (response.isSuccess()) {
            cacheSeeker(context, response.formatResponse());
            // The new lastModifyTime is stored only after the seeker is cached, so the stored time
            // always describes the copy in the database and session.
            ModifyTimeStore.setModifyTime(context, getUserId(), response.lastModifyTime);
        } else {
            // On a not-modified answer, the copy last saved by cacheSeeker is read from the
            // database and put back into the session.
            if (response.notModified()) {
                AccountDao accountDao = new AccountDao(context);
                AppSession.getInstance().setSeeker(accountDao.getSeeker(getUserId()));
            }
        }

        return response;
    }

    /**
     * Writes the seeker to the database for the current user, then makes it the session's seeker,
     * so both hold the same object's data.
     */
    private static void cacheSeeker(Context context, SeekerForm seeker) {
        AccountDao accountDao = new AccountDao(context);
        accountDao.refreshSeeker(getUserId(), seeker);

        AppSession.getInstance().setSeeker(seeker);
    }

    public static SeekerInfoResponse loadSeekerDetail(Context context, String seekerId)
            throws RequestException, ApiNetworkException, ApiResponseException {
        SeekerInfoResponse response = SeekerApi.getSeekerDetail(seekerId);
        AccountHelper.handleForbidden(context, response);

        return response;
    }

    public static SeekerInfoResponse submitSeeker(Context context, SeekerForm seeker)
            throws RequestException, ApiNetworkException, ApiResponseException {
        SeekerInfoResponse response = SeekerApi.postSeeker(seeker);
        AccountHelper.handleForbidden(context, response);

        return response;
    }

    public static Response deleteSeeker(Context context, String seekerId)
            throws RequestException, ApiNetworkException, ApiResponseException {
        Response response = SeekerApi.deleteSeeker(seekerId);
        AccountHelper.handleForbidden(context, response);

        return response;
    }

    public static SeekerInfoResponse updateSeeker(Context context, SeekerForm seeker)
            throws RequestException, ApiNetworkException, ApiResponseException {
        SeekerInfoResponse response = SeekerApi.postSeekerUpdate(seeker);
        AccountHelper.handleForbidden(context, response);

        // Only an update to the session's own seeker refreshes the cache. This reads AppSession's
        // seeker and the form's seekerId, so both must be set before calling.
        if (response.isSuccess() && seeker.seekerId.equals(AppSession.getInstance().seeker.seekerId)) {
            cacheSeeker(context, response.formatResponse());
        }

        return response;
    }

    public static Seeker[] loadSeekers(Context context)
            throws RequestException, ApiNetworkException, ApiResponseException {
        Arrays.SeekerEntityArrayResponse response = SeekerApi.getSeekerList();
        AccountHelper.handleForbidden(context, response);

        // Stays null when the call failed or hasElements rejects the content, so callers must
        // check for null rather than expect an empty array.
        Seeker[] seekers = null;

        if (response.isSuccess() && hasElements(response.content)) {
            seekers = new Seeker[response.content.length];
            for (int i = 0; i < seekers.length; i++) {
                seekers[i] = response.content[i].formatEntity();
            }
        }

        return seekers;
    }

    public static JobSeekerPage loadJobSeekers(Context context, String jobPositionId, int page)
            throws RequestException, ApiNetworkException, ApiResponseException {
        Arrays.JobSeekerEntityPage response = SeekerApi.getJobSeekers(jobPositionId, page, PAGE_SIZE);
        AccountHelper.handleForbidden(context, response);

        // The page is built and filled from the response even when the call failed; content is
        // replaced only on success with elements.
        JobSeekerPage jobSeekerPage = new JobSeekerPage();
        jobSeekerPage.fill(response);

        if (response.isSuccess() && hasElements(response.content)) {
            jobSeekerPage.content = new JobSeeker[response.content.length];

            for (int i = 0; i < jobSeekerPage.content.length; i++) {
                // Unlike the entities in loadSeekers, these need the Context to format.
                jobSeekerPage.content[i] = response.content[i].formatEntity(context);
            }
        }

        return jobSeekerPage;
    }
}
