/*
 * Response entity for a job position with its parent id, converted into a JobPosition by
 * formatEntity.
 */
package com.lc.youhuoer.content.service.dictionary;

import com.lc.youhuoer.content.service.ResponseMarker;

public class JobPositionDetailEntity implements ResponseMarker {

    public int id;
    public String name;
    public int parentId;

    public JobPosition formatEntity() {
        return new JobPosition(id, parentId, name);
    }

}
