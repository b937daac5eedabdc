/*
 * Response entity for a job position group holding child position entities; formatEntity turns it
 * into a JobPositionGroup.
 */
package com.lc.youhuoer.content.service.dictionary;

import com.lc.youhuoer.content.service.ResponseMarker;

public class JobPositionDetailGroupEntity implements ResponseMarker {

    public int id;
    public String name;
    public int parentId;
    public JobPositionDetailEntity[] positions;

    /**
     * Copies id, parentId and name, then converts each child in order into a new array of the same
     * length. A null positions array throws NullPointerException when its length is read. An empty
     * array gives an empty result array.
     */
    public JobPositionGroup formatEntity() {
        JobPositionGroup positionGroup = new JobPositionGroup();

        positionGroup.id = id;
        positionGroup.parentId = parentId;
        positionGroup.name = name;

        positionGroup.positions = new JobPosition[positions.length];

        for (int i=0;i<positions.length;i++) {
            positionGroup.positions[i] = positions[i].formatEntity();
        }

        return positionGroup;
    }

}
