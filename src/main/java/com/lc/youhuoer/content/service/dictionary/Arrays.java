/*
 * Response wrappers whose content field holds an array of dictionary entities: areas, business
 * areas, industries and job position groups.
 */
package com.lc.youhuoer.content.service.dictionary;

import com.lc.youhuoer.content.service.PageResponse;
import com.lc.youhuoer.content.service.Response;

public class Arrays {

    //所有地区
    public static class AreaDetailEntityArray extends Response {
        public AreaDetailEntity[] content;
    }

    //所有商圈
    public static class BusinessAreaDetailEntityArray extends Response {
        public BusinessAreaDetailEntity[] content;
    }

    //所有行业
    public static class IndustryDetailEntityArray extends Response {
        public IndustryDetailEntity[] content;
    }

    //所有职位
    public static class JobPositionDetailGroupEntityArray extends PageResponse {
        public JobPositionDetailGroupEntity[] content;
    }

}
