/*
 * Thin request wrappers for publisher data: each method creates a fresh response object and hands
 * it, with an endpoint name, to RequestHelper. fetchPublisher uses get on publishers and
 * fetchPublisherSum uses post on publishersSum, and each returns what that call returns.
 */
package com.lc.youhuoer.content.service.publisher;

import com.lc.youhuoer.content.service.RequestHelper;
import com.garbera.common.api.exception.ApiResponseException;
import com.garbera.common.http.exception.ApiNetworkException;
import com.garbera.common.http.exception.RequestException;

public class PublisherApi extends RequestHelper {
	
	public static PublisherResponse fetchPublisher() throws RequestException, ApiNetworkException, ApiResponseException {
		PublisherResponse response = new PublisherResponse();
		return get("publishers", response);
	}

	public static PublisherSumResponse fetchPublisherSum() throws RequestException, ApiNetworkException, ApiResponseException {
		PublisherSumResponse response = new PublisherSumResponse();
		return post("publishersSum", response);
	}

}
