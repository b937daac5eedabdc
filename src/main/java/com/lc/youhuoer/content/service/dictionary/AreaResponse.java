/*
 * Response subclass for one area; boxed fields let each value be null.
 */
package com.lc.youhuoer.content.service.dictionary;

public class AreaResponse  extends com.lc.youhuoer.content.service.Response {

    public Long id;

    public String name;

    public Integer areaType;

    public Long parentId;

    public Integer sort;

}
