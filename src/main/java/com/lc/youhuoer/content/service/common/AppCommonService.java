/*
 * Static entry points for app-wide server calls: feedback, upgrade check, download info, server
 * time, a storage token and the shared property dictionary. Most methods pass straight through to
 * CommonRequest and return its response. checkAppUpgrade turns the upgrade response into an
 * AppUpgrade result. fetchProperties saves new properties, reloads them into memory through
 * initProperties, and then records the server's modify time for the next request.
 */
package com.lc.youhuoer.content.service.common;

import android.content.Context;

import com.lc.youhuoer.content.store.BenefitDictionary;
import com.lc.youhuoer.content.store.ModifyTimeStore;
import com.lc.youhuoer.content.service.AccountHelper;
import com.lc.youhuoer.content.service.Response;
import com.lc.youhuoer.util.AppVersionHelper;
import com.garbera.common.api.exception.ApiResponseException;
import com.garbera.common.http.exception.ApiNetworkException;
import com.garbera.common.http.exception.RequestException;
import com.garbera.framework.data.prefs.PreferenceStore;

public class AppCommonService extends AccountHelper {

    /**
     * Resolves a stored value under the same key that CommonRequest uses for the download request,
     * passing one pair with type set to app.
     */
    public static String getAppDownloadUrl() {
        return PreferenceStore.resolve(
                "commAppDownload",
                null,
                new String[][]{{"type", "app"}}
        );
    }

    public static Response sendFeedback(Context context, String content, String contact)
            throws RequestException, ApiNetworkException, ApiResponseException {
        return CommonRequest.postFeedback(content, contact);
    }

    public static AppUpgrade checkAppUpgrade(Context context)
            throws RequestException, ApiNetworkException, ApiResponseException {
        // Returned as built when the request fails or the local version is not older, so callers
        // then see its default fields.
        AppUpgrade upgrade = new AppUpgrade();

        AppUpdateResponse response = CommonRequest.requestAppUpgrade();
        // local version name with the dots removed, compared to the server's version number
        int curVersion = Integer.parseInt(AppVersionHelper.getVersionName(context).replace(".", ""));

        // For example, version name 1.2.3 becomes 123: a server version of 124 fills the result,
        // while 123 leaves it empty. A name with characters other than digits and dots makes
        // parseInt throw NumberFormatException before this test.
        if (response.isSuccess() && curVersion < response.version) {
            upgrade.upgrade = true;
            upgrade.forceUpdate = response.forceUpdate;
            upgrade.link = response.link;
            upgrade.log = response.log;
            upgrade.version = response.version;
        }

        return upgrade;
    }

    public static Response getAppDownload()
            throws RequestException, ApiNetworkException, ApiResponseException {
        return CommonRequest.requestAppDownload();
    }

    public static ServerTimeResponse getServerTime() throws RequestException, ApiNetworkException,
            ApiResponseException {
        return CommonRequest.requestServerTime();
    }

    public static void fetchProperties(Context context) throws RequestException,
            ApiNetworkException, ApiResponseException {

        PropertiesResponse response = CommonRequest.requestProperties(
                ModifyTimeStore.getModifyTime(context));

        if (response.isSuccess()) {
            BenefitDictionary.save(context, response);

            initProperties(context, true);

            // Stored only after the save and reload return, so a save that throws leaves the old
            // time for the next fetch.
            ModifyTimeStore.setModifyTime(context, response.lastModifyTime);
        }

    }

    /**
     * Set by the first initProperties call; after that, only initAgain forces another load.
     */
    private static boolean initialized;

    public static void initProperties(Context context, boolean initAgain) {
        if (!initialized || initAgain) {
            BenefitDictionary.load(context);
            initialized = true;
        }
    }

    public static AliyunOssResponse getAliyunOssToken(String appId) throws RequestException,
            ApiNetworkException, ApiResponseException {
        return CommonRequest.requestAliyunOssToken(appId);
    }

}
