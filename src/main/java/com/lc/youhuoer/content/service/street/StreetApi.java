/*
 * Builds the request parameters for street-shop calls (search, detail, create, update, delete,
 * groups, favorites, comments, replies, likes, reports, blocks) and hands them to the get, post or
 * delete helpers inherited from RequestHelper. Each call passes an endpoint key and a fresh
 * response object of the expected type. Every method is static and stateless, and results and the
 * three checked exceptions come straight from those helpers. Create and update share
 * buildStreetParams, so only fields set on the StreetForm become pairs, and the endpoint key
 * ("streets" versus "streetsDetail") tells the two apart.
 */
package com.lc.youhuoer.content.service.street;

import android.text.TextUtils;

import com.lc.youhuoer.content.service.RequestHelper;
import com.lc.youhuoer.content.service.Response;
import com.lc.youhuoer.content.service.ServiceConstants;
import com.garbera.common.api.exception.ApiResponseException;
import com.garbera.common.http.exception.ApiNetworkException;
import com.garbera.common.http.exception.RequestException;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public class StreetApi extends RequestHelper {
    /**
     * 街铺查询
     */
    public static Arrays.StreetEntityPage searchStreets(String streetGroupId, Integer streetStatus, String name, int page, int size) throws RequestException, ApiNetworkException, ApiResponseException {
        // Optional filters are added only when set: status when not null, name and group ID when
        // neither null nor empty. Page and size are always sent. For example, searchStreets(null,
        // null, "", 1, 20) yields just page=1 and size=20.
        List<BasicNameValuePair> paramList = new ArrayList<>();
        if(streetStatus!=null){
        paramList.add(newIntPair("status", streetStatus));
        }
        if (TextUtils.isEmpty(name) == false) {
        paramList.add(newPair("streetName", name));
        }
        if (TextUtils.isEmpty(streetGroupId) == false) {
            paramList.add(newPair("streetGroupId", streetGroupId));
        }

        paramList.add(newIntPair("page", page));
        paramList.add(newIntPair("size", size));
        // The list is copied into an array because the helpers take their pairs as varargs of
        // BasicNameValuePair; the pairs keep the order they were added in.
        BasicNameValuePair[] params = new BasicNameValuePair[paramList.size()];
        paramList.toArray(params);
        return get("streets", new Arrays.StreetEntityPage(), params);
    }
    /**
     * 获取某张街铺记录
     * 
     * @param streetId
     */
    public static StreetDetailResponse getStreetDetail(String streetId) throws RequestException,
            ApiNetworkException, ApiResponseException {
        // Identifies the record only by resource_id; the same "streetsDetail" key is used with
        // post for updates and with delete for removal.
        return get("streetsDetail", new StreetDetailResponse(), newPair("resource_id", streetId));
    }

    /**
     * 创建街铺
     * 
     * @throws RequestException
     * @throws ApiNetworkException
     */
    public static StreetDetailResponse addStreet(StreetForm street) throws RequestException, ApiNetworkException, ApiResponseException {
        // A new street is posted to "streets"; when the form's streetId is null, buildStreetParams
        // adds no resource_id pair.
        return post("streets", new StreetDetailResponse(), buildStreetParams(street));
    }

    /**
     * 更新街铺记录
     * 
     * @param street
     */
    public static StreetDetailResponse updateStreet(StreetForm street) throws RequestException, ApiNetworkException, 
            ApiResponseException {
        // Uses the same parameters as addStreet but posts to "streetsDetail". A field left null on
        // the form sends nothing rather than an empty value; only albums and jobs have an explicit
        // delete-all value.
        return post("streetsDetail", new StreetDetailResponse(), buildStreetParams(street));
    }

    /**
     * Turns a StreetForm into request pairs, adding each field only when set: object fields when
     * non-null, coordinates when above 0, status when not -1. Nested objects contribute one value
     * each: streetArea its getIdentity(), area, businessArea and industry their id as an int pair,
     * streetGroup its id via newPair, and posterUrl its path.
     */
    private static BasicNameValuePair[] buildStreetParams(StreetForm street) {
        List<BasicNameValuePair> paramList = new ArrayList<>();
        
        if (street.streetId != null) {
            paramList.add(newPair("resource_id", street.streetId));
        }
        if (street.streetName != null) {
            paramList.add(newPair("streetName", street.streetName));
        }
        if (street.streetArea != null) {
            paramList.add(newIntPair("streetArea", street.streetArea.getIdentity()));
        }
        if (street.area != null) {
            paramList.add(newIntPair("areaId", street.area.id));
        }
        if (street.businessArea != null) {
            paramList.add(newIntPair("businessAreaId", street.businessArea.id));
        }
        
        // Only values above 0 are sent, so a coordinate of 0 adds no longitude or latitude pair.
        if (street.longitude > 0) {
            paramList.add(newDoublePair("longitude", street.longitude));
        }
        
        if (street.latitude > 0) {
            paramList.add(newDoublePair("latitude", street.latitude));
        }
        if (street.streetAddress != null) {
            paramList.add(newPair("address", street.streetAddress));
        }
        if (street.contact != null) {
            paramList.add(newPair("contact", street.contact));
        }
        if (street.contactTel != null) {
            paramList.add(newPair("contactTel", street.contactTel));
        }
        if (street.contactMobile != null) {
            paramList.add(newPair("contactMobile", street.contactMobile));
        }
        if (street.posterUrl != null) {
            paramList.add(newPair("posterUrl", street.posterUrl.path));
        }

        if (street.licenseUrl != null) {
            paramList.add(newPair("licenseUrl", street.licenseUrl));
        }
        
        // albums has three cases: null sends nothing, an empty collection sends
        // ServiceConstants.DELETE_ALL_COMMAND, and a non-empty one sends the value of
        // getAlbumNames().
        if (street.albums != null) {
            if(street.albums.isEmpty())
            {
                 paramList.add(newPair("albums", ServiceConstants.DELETE_ALL_COMMAND));
            }else
            {
                paramList.add(newPair("albums", street.getAlbumNames()));   
            }
        }

        if (street.streetGroup != null) {
            paramList.add(newPair("streetGroupId", street.streetGroup.id));
        }

        if (street.industry != null) {
            paramList.add(newIntPair("industryId", street.industry.id));
        }
       
        // jobs follows the same three-way rule as albums, but as an array it is checked by length:
        // length 0 sends DELETE_ALL_COMMAND under jobIds.
        if (street.jobs != null) {   
            if(street.jobs.length==0){
                paramList.add(newPair("jobIds", ServiceConstants.DELETE_ALL_COMMAND));
            }else{
                paramList.add(newPair("jobIds", street.getJobIds()));
            }

        }
        
        // Unlike jobs, an empty excludeJobs is not turned into DELETE_ALL_COMMAND; whatever
        // getExcludeJobIds() returns is sent.
        if (street.excludeJobs != null) {
            paramList.add(newPair("excludeJobIds", street.getExcludeJobIds()));
        }
        
        // -1 表示未设置状态
        if (street.status != -1) {
            // Any value other than -1, including 0, is sent as status.
            paramList.add(newIntPair("status", street.status));
        }
        
        BasicNameValuePair[] params = new BasicNameValuePair[paramList.size()];
        paramList.toArray(params);
        
        return params;
    }

    public static Response deleteStreet(String streetId) throws RequestException,
            ApiNetworkException, ApiResponseException {
        // Deletion reuses the "streetsDetail" key with the delete helper and returns the plain
        // Response.
        return delete("streetsDetail", new Response(), newPair("resource_id", streetId));
    }

    /**
     * 添加街铺组
     * 
     * @param groupName
     * @throws RequestException
     * @throws ApiNetworkException
     * @throws ApiResponseException
     */
    public static StreetGroupResponse addStreetGroup(String groupName) throws RequestException,
            ApiNetworkException, ApiResponseException {
        return post("streetsGroup", new StreetGroupResponse(),
                newPair("groupName", groupName));
    }

    /**
     * 删除所属街铺组
     * 
     * @param streetGroupId
     * @throws RequestException
     * @throws ApiNetworkException
     * @throws ApiResponseException
     */
    public static Response deleteStreetGroup(String streetGroupId) throws RequestException,
            ApiNetworkException, ApiResponseException {
        // Groups are removed by resource_id on the "streetsGroupDetail" key, separate from the
        // "streetsGroup" key used to create and list them.
        return delete("streetsGroupDetail", new Response(), newPair("resource_id", streetGroupId));
    }

    /**
     * 获取街铺组列表
     * 
     * @throws RequestException
     * @throws ApiNetworkException
     * @throws ApiResponseException
     */
    public static Arrays.StreetGroupArrayResponse getStreetGroups() throws RequestException,
            ApiNetworkException, ApiResponseException {
        // Takes no parameters, so the varargs list passed to get is empty.
        return get("streetsGroup", new Arrays.StreetGroupArrayResponse());
    }

    /**
     * 收藏街铺
     *
     */
    public static Response favoriteStreet(String streetId) throws RequestException,
            ApiNetworkException, ApiResponseException {
        // Favoriting and unfavoriting share the "streetsFav" key and differ only in post versus
        // delete; the list uses the plural "streetsFavs".
        return post("streetsFav", new Response(), newPair("resource_id", streetId));
    }

    /**
     * 取消收藏街铺
     *
     */
    public static Response unfavoriteStreet(String streetId) throws RequestException,
            ApiNetworkException, ApiResponseException {
        return delete("streetsFav", new Response(), newPair("resource_id", streetId));
    }

    /**
     * 获取街铺收藏
     *
     */
    public static Arrays.PosterEntityPage getFavoriteStreets(int page, int size) throws RequestException,
            ApiNetworkException, ApiResponseException {
        return get("streetsFavs", new Arrays.PosterEntityPage(), newIntPair("page", page), newIntPair("size", size));
    }

    /**
     * 评论街铺
     */
    public static StreetCommentResponse commentOnStreet(String streetId, int objectType, boolean rating, String comment, boolean isAnonymous) throws RequestException,
            ApiNetworkException, ApiResponseException {
        // rating goes out as 1 or 0 and objectType under the name source. isAnonymous goes out as
        // the text "true" or "false" from String.valueOf, so the two booleans reach the server in
        // different forms.
        return post("streetsComment", new StreetCommentResponse(),
                newPair("streetId", streetId),
                newIntPair("source", objectType),
                newIntPair("rating", rating ? 1 : 0),
                newPair("comment", comment),
                newPair("anonymous", String.valueOf(isAnonymous))        
                );
    }

    /**
     * 获取评论详情
     */
    public static StreetCommentResponse getStreetComment(String commentId) throws RequestException,
            ApiNetworkException, ApiResponseException {
        return get("streetsCommentDetail", new StreetCommentResponse(),
                newPair("resource_id", commentId));
    }

    /**
     * 修改评论
     * @throws ApiResponseException 
     * @throws ApiNetworkException 
     * @throws RequestException 
     */
    public static StreetCommentResponse updateStreetComment(String commentId, boolean rating, String comment) throws RequestException, ApiNetworkException, ApiResponseException {
        // Sends only rating (1 or 0) and the comment text; source and anonymous are not part of
        // this request.
        return post("streetsCommentDetail", new StreetCommentResponse(),
                newPair("resource_id", commentId),
                newIntPair("rating", rating ? 1 : 0),
                newPair("comment", comment));
    }

    /**
     * 获取街铺评论
     * 
     * @throws ApiResponseException
     * @throws ApiNetworkException
     * @throws RequestException
     */
    public static StreetCommentPage getStreetComments(String streetId, int page, int size)
            throws RequestException, ApiNetworkException, ApiResponseException {
        // The street ID goes out under the parameter name seekerId, together with page and size.
        return get("streetsComment", new StreetCommentPage(),
                newPair("seekerId", streetId),
                newIntPair("page", page),
                newIntPair("size", size)
                );
    }

    /**
     * 回复评论
     */
    public static StreetCommentReplyResponse replyStreetComment(String commentId, String reply) throws RequestException,
            ApiNetworkException, ApiResponseException {
        // Replies are posted and listed on the same "streetsCommentReply" key, addressed by
        // commentId rather than resource_id.
        return post("streetsCommentReply", new StreetCommentReplyResponse(),
                newPair("commentId", commentId),
                newPair("reply", reply)
                );
    }

    /**
     * 获取评论回复
     *
     */
    public static Arrays.StreetCommentReplyArrayResponse getStreetCommentReplies(String commentId, int page, int size) throws RequestException,
            ApiNetworkException, ApiResponseException {
        return get("streetsCommentReply", new Arrays.StreetCommentReplyArrayResponse(),
                newPair("commentId", commentId),
                newIntPair("page", page),
                newIntPair("size", size));
    }

    /**
     * 评论点赞
     */
    public static StreetCommentResponse likeStreetComment(String commentId, int increase) throws RequestException, ApiNetworkException, ApiResponseException {
        // increase is passed unchanged as the like value, so the caller decides the number sent.
        return post("streetsCommentLike", new StreetCommentResponse(),
                newPair("commentId", commentId),
                newIntPair("like", increase)
                );
    }

    /**
     * 举报街铺
     *
     */
    public static Response reportStreet(String streetId, String reason) throws RequestException, ApiNetworkException, ApiResponseException {
        return post("streetsReport", 
                new StreetCommentResponse(),
                newPair("streetId", streetId),
                newPair("reason", reason)
                );
    }

    /**
     * 屏蔽街铺
     *
     */
    public static Response blockStreet(String streetId) throws RequestException, ApiNetworkException, ApiResponseException {
        // Blocking and unblocking share "streetsBlock", using post and delete like the favorite
        // pair; the list uses "streetsBlocks".
        return post("streetsBlock", new Response(), newPair("resource_id", streetId));
    }

    /**
     * 取消屏蔽街铺
     *
     */
    public static Response unblockStreet(String streetId) throws RequestException, ApiNetworkException, ApiResponseException {
        return delete("streetsBlock", new Response(), newPair("resource_id", streetId));
    }

    /**
     * 获取屏蔽街铺列表
     *
     */
    public static StreetBlockPage getBlockedStreets(int page, int size) throws RequestException, ApiNetworkException, ApiResponseException {
        return get("streetsBlocks", new StreetBlockPage(), newIntPair("page", page), newIntPair("size", size));
    }

    /**
     * 获取街铺列表PV采访信息
     * @throws RequestException
     * @throws ApiNetworkException
     * @throws ApiResponseException
     */
    public static StreetInterview getStreetInterview() throws RequestException, ApiNetworkException, ApiResponseException {
        // Like getStreetGroups, it sends no parameters.
        return get("streetsInterview", new StreetInterview());
    }
}
