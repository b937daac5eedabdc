/*
 * Groups two response wrappers: a paged array of raw JobSeekerEntity records and a plain response
 * carrying an array of SeekerEntity records.
 */
package com.lc.youhuoer.content.service.seeker;

import com.lc.youhuoer.content.service.PageResponse;
import com.lc.youhuoer.content.service.Response;

public class Arrays {

    public static class JobSeekerEntityPage extends PageResponse {

        public JobSeekerEntity[] content;

    }

    public static class SeekerEntityArrayResponse extends Response {

        public SeekerEntity[] content;

    }

}
