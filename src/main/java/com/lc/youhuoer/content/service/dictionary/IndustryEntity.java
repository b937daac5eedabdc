/*
 * Response entity for an industry that carries only id and name.
 */
package com.lc.youhuoer.content.service.dictionary;

import com.lc.youhuoer.content.service.ResponseMarker;

/**
 * 返回entity
 */
public class IndustryEntity implements ResponseMarker {

    public int id;
    public String name;

    /**
     * Parent id and sort are both filled with -1.
     */
    public Industry formatEntity() {
        return new Industry(id, -1, name, -1);
    }

}
