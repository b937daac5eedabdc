/*
 * Response subclass carrying the server's time as a long value.
 */
package com.lc.youhuoer.content.service.common;

import com.lc.youhuoer.content.service.Response;

public class ServerTimeResponse extends Response {

    public long time;

}
