/*
 * Loads publisher data and keeps the app's copy current. loadPublisher fetches from PublisherApi
 * and passes the response to handleForbidden. On success it stores a freshly built Publisher in
 * AccountPrefs and AppSession; on not-modified it puts the saved copy from AccountPrefs back into
 * AppSession.
 */
package com.lc.youhuoer.content.service.publisher;

import android.content.Context;

import com.lc.youhuoer.application.AppSession;
import com.lc.youhuoer.content.prefs.AccountPrefs;
import com.lc.youhuoer.content.service.AccountHelper;
import com.garbera.common.api.exception.ApiResponseException;
import com.garbera.common.http.exception.ApiNetworkException;
import com.garbera.common.http.exception.RequestException;

public class PublisherService extends AccountHelper{
	
	/**
	 * 获取发布人信息
	 */
	public static PublisherResponse loadPublisher(Context context) 
			throws RequestException, ApiNetworkException, ApiResponseException{
		PublisherResponse response = PublisherApi.fetchPublisher();
		handleForbidden(context, response);
		if(response.isSuccess()){
			cachePublisher(context, response.formatResponse());
		}else if(response.notModified()){
			AppSession.getInstance().setPublisher(AccountPrefs.getPublisher(context, getUserId()));
		}
		return response;
	}
	
	private static void cachePublisher(Context context, Publisher publisher){
		// Saves to the prefs under the current user id before updating the in-memory session.
		AccountPrefs.savePublisher(context, getUserId(), publisher);
		AppSession.getInstance().setPublisher(publisher);
	}
	
	/**
	 * 获取发布人统计信息
	 */
	public static PublisherSumResponse loadPublisherSum(Context context)
			throws RequestException, ApiNetworkException, ApiResponseException{
		PublisherSumResponse response = PublisherApi.fetchPublisherSum();
		handleForbidden(context, response);
		return response;
	}
	
}
