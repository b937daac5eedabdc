package com.lc.youhuoer.content.service.street;

import com.lc.youhuoer.content.service.Response;

/**
 * Holds the result of posting a street comment and converts it into a StreetComment.
 */
public class StreetCommentResponse extends Response {

    public String commentId;

    public Integer rating;

    public String comment;

    public String thanks;

    public int likeCount;

    public int dislikeCount;

    /**
     * Only the id, rating, text and counts are copied. streetId, streetName and commentTime stay
     * null, and thanks is not carried over.
     */
    public StreetComment formatResponse() {
        StreetComment ret = new StreetComment();
        ret.commentId = this.commentId;
        ret.rating = rating;
        ret.comment = comment;
        ret.likeCount = likeCount;
        ret.dislikeCount = dislikeCount;
        return ret;
    }

}
