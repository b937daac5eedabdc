/*
 * Builds the string to be signed by joining the verb, content MD5, content type and date with
 * newlines, then appending the OSS headers and resource. It sends this string to
 * AppCommonService.getAliyunOssToken and returns the token; if the call throws, the empty token is
 * returned. ossHeaders is appended directly before resource, so any separator must already be at
 * its end.
 */
package com.lc.youhuoer.util;

import com.lc.youhuoer.content.service.common.AppCommonService;

final class ServerSignProvider extends com.a.a.a.b.c.s {
    @Override
    public String a(String verb, String contentMd5, String contentType, String date,
                    String ossHeaders, String resource) {
        String token = "";

        StringBuilder sb = new StringBuilder();
        sb.append(verb)
                .append("\n").append(contentMd5)
                .append("\n").append(contentType)
                .append("\n").append(date)
                .append("\n").append(ossHeaders)
                .append(resource);

        try {
            token = AppCommonService.getAliyunOssToken(sb.toString()).token;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return token;
    }
}
