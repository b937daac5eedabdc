package com.lc.youhuoer.content.service.common;

import com.lc.youhuoer.content.service.RequestHelper;
import com.lc.youhuoer.content.service.Response;

import com.garbera.common.api.exception.ApiResponseException;
import com.garbera.common.http.exception.ApiNetworkException;
import com.garbera.common.http.exception.RequestException;

public class CommonRequest extends RequestHelper {

    public static Response postFeedback(String cotent, String contract)
            throws RequestException, ApiNetworkException, ApiResponseException {
        return postWithSignMode(
                "commAppFeedback",
                0,
                new Response(),
                newPair("content", cotent),
                newPair("contactNumber", contract)
        );
    }

    public static AppUpdateResponse requestAppUpgrade()
            throws RequestException, ApiNetworkException, ApiResponseException {
        return getWithSignMode(
                "commAppUpgrade",
                0,
                new AppUpdateResponse()
        );
    }

    public static Response requestAppDownload()
            throws RequestException, ApiNetworkException, ApiResponseException {
        return getWithSignMode(
                "commAppDownload",
                0,
                new Response(),
                newPair("Accept", "text/html")
        );
    }

    public static ServerTimeResponse requestServerTime() throws RequestException,
            ApiNetworkException, ApiResponseException {
        return getWithSignMode(
                "commAppServerTime",
                0,
                new ServerTimeResponse()
        );
    }

    public static PropertiesResponse requestProperties(String lastModifyTime)
            throws RequestException, ApiNetworkException, ApiResponseException {
        return getWithSignMode(
                "commAppProperties",
                0,
                new PropertiesResponse(),
                newPair("last_modify_time", lastModifyTime)
        );
    }

    public static AliyunOssResponse requestAliyunOssToken(String appId)
            throws RequestException, ApiNetworkException, ApiResponseException  {
        return postWithSignMode(
                "comm3thAliyunOss",
                0,
                new AliyunOssResponse(),
                newPair("content", appId)
        );
    }

}
