/*
 * Response entity for an industry record, converted into an Industry model by formatEntity.
 */
package com.lc.youhuoer.content.service.dictionary;

import com.lc.youhuoer.content.service.ResponseMarker;

public class IndustryDetailEntity implements ResponseMarker {

    public int id;
    public String name;
    public int parentId;
    public int sort;

    /**
     * The Industry constructor takes parentId before name, unlike the field order here.
     */
    public Industry formatEntity() {
        return new Industry(id, parentId, name, sort);
    }

}
