/*
 * Response subclass carrying a single token string from an OSS-related call.
 */
package com.lc.youhuoer.content.service.common;

import com.lc.youhuoer.content.service.Response;

public class AliyunOssResponse extends Response {

    public String token;

}
