/*
 * Holds the fields of a posted comment reply as received in a response.
 */
package com.lc.youhuoer.content.service.street;

import com.lc.youhuoer.content.service.Response;

public class StreetCommentReplyResponse extends Response {
    public String replyId;

    public String replyerName;

    public String replyerType;

    public String reply;

}
