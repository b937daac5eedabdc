/*
 * Response subclass carrying app update data: version number, change log, force flag and download
 * link.
 */
package com.lc.youhuoer.content.service.common;

import com.lc.youhuoer.content.service.Response;

public class AppUpdateResponse extends Response {

    public int version;

    public String log;

    public boolean forceUpdate;

    public String link;

}
