/*
 * Response entity for an area that carries only id and name.
 */
package com.lc.youhuoer.content.service.dictionary;

import com.lc.youhuoer.content.service.ResponseMarker;

public class AreaEntity implements ResponseMarker {

    public int id;
    public String name;

    /**
     * Parent id and area type are filled with -1.
     */
    public Area formatEntity() {
        return new Area(id, name, -1, -1);
    }

}
