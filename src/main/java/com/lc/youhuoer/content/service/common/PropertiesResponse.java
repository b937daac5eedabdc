/*
 * Response subclass carrying server-side properties: a list of benefit strings plus several link
 * and server address strings.
 */
package com.lc.youhuoer.content.service.common;

import com.lc.youhuoer.content.service.Response;

public class PropertiesResponse extends Response {

    public String[] benefits;

    public String teamOfServiceLink;

    public String imageServer;
    public String posterLink;
    public String microPosterLink;
    public String apiserver;

}
