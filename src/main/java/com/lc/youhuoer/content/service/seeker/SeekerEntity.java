/*
 * Raw seeker record from a response; formatEntity copies its four fields into a new parcelable
 * Seeker.
 */
package com.lc.youhuoer.content.service.seeker;

import com.lc.youhuoer.content.service.ResponseMarker;

public class SeekerEntity implements ResponseMarker {
    public String seekerId;//求职者ID
    public String avatarUrl;//头像URL
    public Boolean isSeeking;//是否在寻职
    public String jobPositionNames;//职位名称，多个用空格隔开

    public Seeker formatEntity() {
        Seeker seeker = new Seeker();
        seeker.seekerId = this.seekerId;
        seeker.avatarUrl = this.avatarUrl;
        // Seeker.isSeeking is a primitive, so the unboxing here needs a non-null isSeeking; a null
        // value throws NullPointerException.
        seeker.isSeeking = this.isSeeking;
        seeker.jobPositionNames = this.jobPositionNames;

        return seeker;
    }
}
