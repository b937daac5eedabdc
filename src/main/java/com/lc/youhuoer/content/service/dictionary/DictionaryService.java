/*
 * Serves dictionary data by combining DictionaryApi requests with a local copy held in ConfigDao
 * and per-key modify times in ModifyTimeStore. Each list getter reads the stored time, sends it
 * with the request and, on a successful reply with entries, converts every entity with
 * formatEntity, replaces the local rows and then saves the reply's time. On a not-modified reply
 * it reads the rows back from ConfigDao, and any other outcome returns null. Position groups can
 * also skip the network when a cached copy exists. The Baidu-id lookup stores the found area id in
 * PreferenceStore, while position detail is fetched with no caching.
 */
package com.lc.youhuoer.content.service.dictionary;

import android.content.Context;
import android.text.TextUtils;

import com.lc.youhuoer.content.db.ConfigDao;
import com.lc.youhuoer.content.store.ModifyTimeStore;
import com.lc.youhuoer.content.service.AccountHelper;
import com.lc.youhuoer.content.service.ResponseCodes;
import com.garbera.common.api.exception.ApiResponseException;
import com.garbera.common.log.AppLogger;
import com.garbera.common.http.exception.ApiNetworkException;
import com.garbera.common.http.exception.RequestException;
import com.garbera.framework.data.prefs.PreferenceStore;

/** 字典服务接口 */
public class DictionaryService extends AccountHelper
{
	/**
	 * 获取行政区数组
	 * 
	 * @param parentId 行政区数组的父ID
	 * @return 行政区数组
	 */
	public static Area[] getAreas(Context context, int parentId) throws RequestException,
			ApiNetworkException, ApiResponseException
	{
		// 读取最近的配置修改时间
		String lastModifyTime = ModifyTimeStore.getAreaModifyTime(context, parentId);

		// 远程获取新的配置
		Arrays.AreaDetailEntityArray areaArrayResponse = DictionaryApi.fetchAreas(
				parentId, lastModifyTime);

		// 新的配置
		Area[] areaArray = null;

		// The raw httpCode check comes first and notModified() serves as a later fallback. Either
		// one reads the child areas of parentId from ConfigDao.
		if (areaArrayResponse.httpCode == ResponseCodes.HTTP_NOT_MODIFIED)
		{
			// 配置不变，读取本地配置
			areaArray = (new ConfigDao(context)).getChildAreas(parentId);
		} else if (areaArrayResponse.isSuccess()
				&& hasElements(areaArrayResponse.content))
		{
			// The array is sized from the reply, and entries are converted one to one in server
			// order.
			areaArray = new Area[areaArrayResponse.content.length];

			// 将实体列表转换为实例对象列表
			for (int i = 0; i < areaArray.length; i++)
			{
				areaArray[i] = areaArrayResponse.content[i].formatEntity();
			}

			// 更新配置的内部修改时间
			(new ConfigDao(context)).refreshArea(parentId, areaArray);
			// The time is saved only after the rows are refreshed, because a later not-modified
			// reply relies on ConfigDao already holding the matching rows.
			ModifyTimeStore.setAreaModifyTime(context, parentId, areaArrayResponse.lastModifyTime);
		} else if (areaArrayResponse.notModified())
		{
			// 配置不变，读取本地配置
			areaArray = (new ConfigDao(context)).getChildAreas(parentId);
		}

		// This is null when the reply is neither not-modified nor a success with elements, for
		// example a success whose content is empty.
		return areaArray;
	}

	public static AreaResponse fetchAreaByBaiduId(String baiduId) throws RequestException,
			ApiNetworkException, ApiResponseException{
		AreaResponse entity = DictionaryApi.fetchAreaByBaiduId(baiduId);
		if(entity.isSuccess()){
			AppLogger.log("DictionaryService", "save "+entity.id);
			// The id is stored as a string under the key areaId, and the log line below reads it
			// back to show what was saved.
			PreferenceStore.putString("areaId", String.valueOf(entity.id));
			AppLogger.log("DictionaryService", "get "+PreferenceStore.getString("areaId"));
		}
		return entity;
	}
	
	/**
	 * 获取商圈数组
	 * 
	 * @param areaId 行政区域ID
	 * @return 商圈数组
	 */
	public static BusinessArea[] getBusinessAreas(Context context, int areaId)
			throws RequestException, ApiNetworkException, ApiResponseException
	{
		// 读取最近的配置修改时间
		String lastModifyTime = ModifyTimeStore.getBusinessAreaModifyTime(context, areaId);

		// 远程获取新的配置
		Arrays.BusinessAreaDetailEntityArray areaArrayResponse = DictionaryApi.fetchBusinessAreas(
				areaId, lastModifyTime);

		// 新的配置
		BusinessArea[] businessAreaList = null;

		// This follows the same order as getAreas, with the local rows and the stored time keyed
		// by areaId.
		if (areaArrayResponse.httpCode == ResponseCodes.HTTP_NOT_MODIFIED)
		{
			// 配置不变，读取本地配置
			businessAreaList = (new ConfigDao(context)).getBusinessAreas(areaId);
		} else if (areaArrayResponse.isSuccess()
				&& hasElements(areaArrayResponse.content))
		{
			businessAreaList = new BusinessArea[areaArrayResponse.content.length];

			// 将实体列表转换为实例对象列表
			for (int i = 0; i < businessAreaList.length; i++)
			{
				businessAreaList[i] = areaArrayResponse.content[i].formatEntity();
			}

			// 更新配置的内部修改时间
			(new ConfigDao(context)).refreshBusinessArea(areaId, businessAreaList);
			ModifyTimeStore.setBusinessAreaModifyTime(context, areaId, areaArrayResponse.lastModifyTime);
		} else if (areaArrayResponse.notModified())
		{
			// 配置不变，读取本地配置
			businessAreaList = (new ConfigDao(context)).getBusinessAreas(areaId);
		}

		return businessAreaList;
	}

	/**
	 * 获取行业数组
	 * 
	 * @return 行业数组
	 */
	public static Industry[] getIndustries(Context context) throws RequestException,
			ApiNetworkException, ApiResponseException
	{
		// 读取最近的配置修改时间
		String lastModifyTime = ModifyTimeStore.getIndustryModifyTime(context);

		// 远程获取新的配置
		Arrays.IndustryDetailEntityArray industryArrayResponse = DictionaryApi.fetchIndustries(lastModifyTime);

		// 新的配置
		Industry[] industries = null;

		// Unlike the area getters, there is no httpCode check and no element check. A successful
		// reply with a zero-length array still yields an empty result, is passed to
		// refreshIndustry, and has its time saved.
		if (industryArrayResponse.isSuccess() && industryArrayResponse.content != null)
		{
			industries = new Industry[industryArrayResponse.content.length];

			// 将实体列表转换为实例对象列表
			for (int i = 0; i < industries.length; i++)
			{
				industries[i] = industryArrayResponse.content[i].formatEntity();
			}

			// 更新配置的内部修改时间
			(new ConfigDao(context)).refreshIndustry(industries);
			ModifyTimeStore.setIndustryModifyTime(context, industryArrayResponse.lastModifyTime);
		} else if (industryArrayResponse.notModified())
		{
			// 配置不变，读取本地配置
			industries = (new ConfigDao(context)).getIndustryArray(false);
		}

		return industries;
	}

	/**
	 * 获取职位组数组
	 * 
	 * @return 职位组数组
	 */
	public static JobPositionGroup[] getPositionGroups(Context context,
			boolean useCache, int[] last7DayIds) throws RequestException,
			ApiNetworkException, ApiResponseException
	{
		// 读取最近的配置修改时间
		String lastModifyTime = ModifyTimeStore.getPositionModifyTime(context);

		// 新的配置
		JobPositionGroup[] positionGroups = null;

		// When useCache is true and a time is stored, the network is skipped entirely. An empty
		// time, as on the first run, forces a fetch even when useCache is true.
		if (useCache
				&& !TextUtils.isEmpty(lastModifyTime))
		{
			// 配置不变，读取本地配置
			positionGroups = (new ConfigDao(context)).getPositionGroup(last7DayIds);
		} else
		{
			// 远程获取新的配置
			Arrays.JobPositionDetailGroupEntityArray positionGroupArrayResponse = DictionaryApi.fetchPositionGroups(lastModifyTime);

			if (positionGroupArrayResponse.isSuccess()
					&& hasElements(positionGroupArrayResponse.content))
			{
				positionGroups = new JobPositionGroup[positionGroupArrayResponse.content.length];

				// 将实体列表转换为实例对象列表
				for (int i = 0; i < positionGroups.length; i++)
				{
					positionGroups[i] = positionGroupArrayResponse.content[i].formatEntity();

					// Each group whose id appears in last7DayIds is disabled. For example, ids {3,
					// 8} disable groups 3 and 8 and leave the rest as formatted, and
					// refreshPosition then stores the array with those flags applied.
					if (last7DayIds != null && last7DayIds.length > 0)
					{
						for (int id : last7DayIds)
						{
							if (positionGroups[i].id == id)
							{
								positionGroups[i].setEnabled(false);
							}
						}
					}
				}

				// 更新配置的内部修改时间
				(new ConfigDao(context)).refreshPosition(positionGroups);
				ModifyTimeStore.setPositionModifyTime(context, positionGroupArrayResponse.lastModifyTime);
			} else if (positionGroupArrayResponse.notModified())
			{
				// 配置不变，读取本地配置
				positionGroups = (new ConfigDao(context)).getPositionGroup(last7DayIds);
			}
		}

		return positionGroups;
	}

	public static JobPositionDetail getPositionDetail(int positionId) throws RequestException,
			ApiNetworkException, ApiResponseException
	{
		// This stays null unless the reply reports success, so callers must handle null on
		// failure.
		JobPositionDetail positionDetail = null;
		JobPositionDetailResponse jobPositionDetailResponse = DictionaryApi.fetchPositionDetail(positionId);

		if (jobPositionDetailResponse.isSuccess())
		{
			positionDetail = jobPositionDetailResponse.formatResponse();
		}

		return positionDetail;
	}
}
