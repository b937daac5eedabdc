/*
 * Response entity for a full area record, converted into an Area model by formatEntity.
 */
package com.lc.youhuoer.content.service.dictionary;

import com.lc.youhuoer.content.service.ResponseMarker;

public class AreaDetailEntity implements ResponseMarker {

    public int id;
    public String name;
    public int parentId;
    public int areaType;
    public int sort;

    /**
     * Passes all five fields through to the five-argument Area constructor.
     */
    public Area formatEntity() {
        return new Area(id, name, parentId, areaType, sort);
    }

}
