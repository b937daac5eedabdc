/*
 * Holds the typed response wrappers for street calls. Each nested class only adds a content array
 * of one element type; the Page variants inherit paging data from PageResponse and the others
 * inherit from plain Response.
 */
package com.lc.youhuoer.content.service.street;

import com.lc.youhuoer.content.service.PageResponse;
import com.lc.youhuoer.content.service.Response;

public class Arrays {
    public static class PosterEntityPage extends PageResponse {
        public PosterEntity[] content;
    }

    public static class StreetEntityPage extends PageResponse {
        public StreetEntity[] content;
    }

    public static class StreetCommentArrayPage extends PageResponse {
        public StreetComment[] content;
    }

    public static class StreetCommentReplyArrayResponse extends Response {
        public StreetCommentReply[] content;
    }

    public static class StreetInterviewArrayResponse extends Response {
        public StreetInterview[] content;
    }

    public static class PosterSeekingStreetEntityArray extends Response {
        public PosterSeekingStreetEntity[] content;
    }

    public static class StreetGroupArrayResponse extends Response {
        public StreetGroup[] content;
    }
}
