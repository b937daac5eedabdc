/*
 * Response entity for a business area, converted into a BusinessArea by formatEntity.
 */
package com.lc.youhuoer.content.service.dictionary;

import com.lc.youhuoer.content.service.ResponseMarker;

public class BusinessAreaDetailEntity implements ResponseMarker {

    public int id;
    public String name;
    public int areaId;
    public int sort;

    /**
     * areaId is dropped here; only id, name and sort reach the BusinessArea.
     */
    public BusinessArea formatEntity() {
        return new BusinessArea(id, name, sort);
    }

}
