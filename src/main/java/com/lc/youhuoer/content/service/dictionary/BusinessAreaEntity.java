/*
 * Response entity for a business area that carries only id and name.
 */
package com.lc.youhuoer.content.service.dictionary;

import com.lc.youhuoer.content.service.ResponseMarker;

public class BusinessAreaEntity implements ResponseMarker {

    public int id;
    public String name;

    /**
     * Sort is filled with -1 because this entity carries none.
     */
    public BusinessArea formatEntity() {
        return new BusinessArea(id, name, -1);
    }

}
