/*
 * Holds a street's full details as received and converts them into a StreetForm for editing or
 * display. Dictionary codes and nested entities are resolved or converted through their own
 * formatEntity methods. Image addresses become ImageUrl objects, and most other values are copied
 * as they are.
 */
package com.lc.youhuoer.content.service.street;

import android.content.Context;

import com.lc.youhuoer.content.helper.AreaDictionary;
import com.lc.youhuoer.content.service.Response;
import com.lc.youhuoer.content.service.common.Mark;
import com.lc.youhuoer.content.service.dictionary.AreaEntity;
import com.lc.youhuoer.content.service.dictionary.BusinessAreaEntity;
import com.lc.youhuoer.content.service.dictionary.IndustryEntity;
import com.lc.youhuoer.content.service.job.JobSelf;
import com.lc.youhuoer.util.ImageUrl;

import java.util.ArrayList;

public class StreetDetailResponse extends Response {

    //街id
    public String streetId;

    //街名称
    public String streetName;

    //区域 字典
    public int streetArea;

    // 大区域和小区域
    public AreaEntity area;

    //商圈
    public BusinessAreaEntity businessArea;

    //经度
    public Double longitude;

    //纬度
    public Double latitude;

    //街详细地址
    public String streetAddress;

    //联系人
    public String contact;

    //联系人电话
    public String contactTel;

    //联系人手机
    public String contactMobile;

    //街图片集；address
    public String[] albums;

    //很不错的一条街-照片
    //address
    public String posterUrl;

    //营业执照照片
    //address
    public String licenseUrl;

    //街老板
    public StreetGroup streetGroup;

    //业务类型
    public IndustryEntity industry;

    //街虚拟岗位
    public JobSelf[] jobs;

    //状态
    public Integer status;

    public StreetForm formatResponse(Context ctx) {
        StreetForm ret = new StreetForm();
        ret.streetId = this.streetId;
        ret.streetName = this.streetName;
        // The numeric area code is looked up in AreaDictionary using the context, and the result
        // is cast to Mark.
        ret.streetArea = (Mark) AreaDictionary.getArea(ctx, this.streetArea);

        ret.area = this.area.formatEntity();

        // businessArea and industry are converted only when present, so the form keeps its own
        // default when either is null.
        if (businessArea != null) {
            ret.businessArea = this.businessArea.formatEntity();
        }

        ret.longitude = this.longitude;
        ret.latitude = this.latitude;
        ret.streetAddress = this.streetAddress;
        ret.contact = this.contact;
        ret.contactTel = this.contactTel;
        ret.contactMobile = this.contactMobile;

        // Each album address is wrapped in an ImageUrl with the flag false, and their order is
        // kept. For example, two addresses give a list of two ImageUrl objects. A null albums
        // array leaves ret.albums untouched.
        if (this.albums != null) {
            ret.albums = new ArrayList<ImageUrl>(this.albums.length);
            ImageUrl tmpURL;
            for (int i = 0; i < this.albums.length; i++) {
                tmpURL = new ImageUrl(this.albums[i], false);
                ret.albums.add(tmpURL);
            }
        }

        // posterUrl is wrapped in an ImageUrl, while licenseUrl stays a plain string.
        ret.posterUrl = new ImageUrl(this.posterUrl, false);
        ret.licenseUrl = this.licenseUrl;

        // The StreetGroup object is passed by reference, so the form and this response share the
        // same instance.
        ret.streetGroup = this.streetGroup;
        if (this.industry != null) {
            ret.industry = this.industry.formatEntity();
        }
        
        // Jobs go through setJobs instead of direct assignment, so any conversion StreetForm
        // applies happens there.
        ret.setJobs(this.jobs);

        ret.status = this.status;

        return ret;
    }
}
