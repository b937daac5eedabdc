/*
 * Wraps the dictionary endpoints as static GET calls through the inherited getWithSignMode. Each
 * call passes an endpoint name, a signing mode, a new empty response object of the expected type
 * and its query pairs. The area, business-area, industry and position-group list calls also send
 * last_modify_time, so the server can judge whether the caller's local copy is out of date. Only
 * the position-detail call uses SIGN_DEVICE, and the other five use SIGN_NONE.
 */
package com.lc.youhuoer.content.service.dictionary;

import com.lc.youhuoer.content.service.RequestHelper;
import com.garbera.common.api.exception.ApiResponseException;
import com.garbera.common.http.exception.ApiNetworkException;
import com.garbera.common.http.exception.RequestException;

/** 字典服务接口 */
public class DictionaryApi extends RequestHelper
{
	/**
	 * 获取行政区数组
	 * 
	 * @param parentId 子行政区的父行政区ID
	 * @param lastModifyTime 最后修改时间，以此来判断本地数据是否过期
	 * @return 行政区数组
	 */
	public static Arrays.AreaDetailEntityArray fetchAreas(int parentId,
			String lastModifyTime) throws RequestException, ApiNetworkException,
			ApiResponseException
	{
		// parentId is boxed for newIntPair, and lastModifyTime is passed through unchanged, so
		// whatever time the caller has stored decides whether a fresh list comes back.
		return getWithSignMode(
				"dictAreas",
				SIGN_NONE,
				new Arrays.AreaDetailEntityArray(),
				newIntPair("parentId", Integer.valueOf(parentId)),
				newPair("last_modify_time", lastModifyTime));
	}

	// 根据百度ID获取行政区详情
	public static AreaResponse fetchAreaByBaiduId(String baiduId) throws RequestException, ApiNetworkException, ApiResponseException{
		// Sends no modify time, so the area detail is requested anew on every call.
		return getWithSignMode(
				"dictAreaDetail",
				SIGN_NONE,
				new AreaResponse(),
				newPair("baiduId", baiduId));
	}
	
	/**
	 * 获取商圈数组
	 * 
	 * @param areaId 行政区域ID
	 * @param lastModifyTime 最后修改时间，以此来判断本地数据是否过期
	 * @return 商圈数组
	 */
	public static Arrays.BusinessAreaDetailEntityArray fetchBusinessAreas(int areaId,
			String lastModifyTime) throws RequestException, ApiNetworkException,
			ApiResponseException
	{
		// Keyed by areaId, so each area's business-area list is checked against its own stored
		// time.
		return getWithSignMode(
				"dictBAreas",
				SIGN_NONE,
				new Arrays.BusinessAreaDetailEntityArray(),
				newIntPair("areaId", Integer.valueOf(areaId)),
				newPair("last_modify_time", lastModifyTime));
	}

	/**
	 * 获取行业数组
	 * 
	 * @param lastModifyTime 最后修改时间，以此来判断本地数据是否过期
	 * @return 行业数组
	 */
	public static Arrays.IndustryDetailEntityArray fetchIndustries(
			String lastModifyTime) throws RequestException, ApiNetworkException,
			ApiResponseException
	{
		// The industry list is global, so it takes no id and only the modify time.
		return getWithSignMode(
				"dictIndustries",
				SIGN_NONE,
				new Arrays.IndustryDetailEntityArray(),
				newPair("last_modify_time", lastModifyTime));
	}

	/**
	 * 获取职位组数组
	 * 
	 * @param lastModifyTime 最后修改时间，以此来判断本地数据是否过期
	 */
	public static Arrays.JobPositionDetailGroupEntityArray fetchPositionGroups(
			String lastModifyTime) throws RequestException, ApiNetworkException,
			ApiResponseException
	{
		// Like the industry call, this sends only the stored modify time.
		return getWithSignMode(
				"dictPositions",
				SIGN_NONE,
				new Arrays.JobPositionDetailGroupEntityArray(),
				newPair("last_modify_time", lastModifyTime));
	}

	/**
	 * 获取职位详情
	 */
	public static JobPositionDetailResponse fetchPositionDetail(int resourceId)
			throws RequestException, ApiNetworkException, ApiResponseException
	{
		// This is the only request signed with SIGN_DEVICE, and the position id travels under the
		// name resource_id.
		return getWithSignMode(
				"dictPosition",
				SIGN_DEVICE,
				new JobPositionDetailResponse(),
				newIntPair("resource_id", Integer.valueOf(resourceId)));
	}
}
