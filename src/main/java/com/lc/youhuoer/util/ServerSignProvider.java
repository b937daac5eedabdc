package com.lc.youhuoer.util;

import com.lc.youhuoer.content.service.common.AppCommonService;

final class ServerSignProvider extends com.a.a.a.b.c.s {
    @Override
    public String a(String ossAccessKeyId, String authCode, String dataType, String dateString,
                    String canonicalizedAmzHeaders, String bucketObject) {
        String token = "";

        StringBuilder sb = new StringBuilder();
        sb.append(ossAccessKeyId)
                .append("\n").append(authCode)
                .append("\n").append(dataType)
                .append("\n").append(dateString)
                .append("\n").append(canonicalizedAmzHeaders)
                .append(bucketObject);

        try {
            token = AppCommonService.getAliyunOssToken(sb.toString()).token;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return token;
    }
}
