/*
 * Builds the raw requests behind AppCommonService, one static method per server key. Each method
 * hands the inherited getWithSignMode or postWithSignMode a key, the SIGN_NONE mode, a new empty
 * response object of the expected type and any name/value pairs from newPair. It then returns that
 * call's result. Feedback and the storage token go as posts, and the rest are gets.
 */
package com.lc.youhuoer.content.service.common;

import com.lc.youhuoer.content.service.RequestHelper;
import com.lc.youhuoer.content.service.Response;

import com.garbera.common.api.exception.ApiResponseException;
import com.garbera.common.http.exception.ApiNetworkException;
import com.garbera.common.http.exception.RequestException;

public class CommonRequest extends RequestHelper {

    public static Response postFeedback(String content, String contact)
            throws RequestException, ApiNetworkException, ApiResponseException {
        return postWithSignMode(
                "commAppFeedback",
                SIGN_NONE,
                new Response(),
                newPair("content", content),
                newPair("contactNumber", contact)
        );
    }

    public static AppUpdateResponse requestAppUpgrade()
            throws RequestException, ApiNetworkException, ApiResponseException {
        return getWithSignMode(
                "commAppUpgrade",
                SIGN_NONE,
                new AppUpdateResponse()
        );
    }

    public static Response requestAppDownload()
            throws RequestException, ApiNetworkException, ApiResponseException {
        return getWithSignMode(
                "commAppDownload",
                SIGN_NONE,
                new Response(),
                newPair("Accept", "text/html")
        );
    }

    public static ServerTimeResponse requestServerTime() throws RequestException,
            ApiNetworkException, ApiResponseException {
        return getWithSignMode(
                "commAppServerTime",
                SIGN_NONE,
                new ServerTimeResponse()
        );
    }

    /**
     * lastModifyTime is the value AppCommonService.fetchProperties reads from ModifyTimeStore.
     */
    public static PropertiesResponse requestProperties(String lastModifyTime)
            throws RequestException, ApiNetworkException, ApiResponseException {
        return getWithSignMode(
                "commAppProperties",
                SIGN_NONE,
                new PropertiesResponse(),
                newPair("last_modify_time", lastModifyTime)
        );
    }

    public static AliyunOssResponse requestAliyunOssToken(String appId)
            throws RequestException, ApiNetworkException, ApiResponseException  {
        return postWithSignMode(
                "comm3thAliyunOss",
                SIGN_NONE,
                new AliyunOssResponse(),
                newPair("content", appId)
        );
    }

}
