/*
 * Response body holding a street group's id and name, which formatResponse copies into a new
 * StreetGroup.
 */
package com.lc.youhuoer.content.service.street;

import com.lc.youhuoer.content.service.Response;

public class StreetGroupResponse extends Response {
    public String id;
    public String name;

    public StreetGroup formatResponse() {
        StreetGroup group = new StreetGroup();
        group.id = id;
        group.name = name;
        return group;
    }
}
