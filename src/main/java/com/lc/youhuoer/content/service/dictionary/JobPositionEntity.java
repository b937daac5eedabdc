/*
 * Response entity for a job position with only id and name, converted through the two-argument
 * JobPosition constructor.
 */
package com.lc.youhuoer.content.service.dictionary;

import com.lc.youhuoer.content.service.ResponseMarker;

public class JobPositionEntity implements ResponseMarker {

    public int id;
    public String name;

    public JobPosition formatEntity() {
        return new JobPosition(id, name);
    }

}
