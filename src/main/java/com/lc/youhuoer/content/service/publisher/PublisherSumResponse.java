/*
 * Plain response body for the publisher summary request: seven integer counters with no logic,
 * returned by PublisherApi.fetchPublisherSum.
 */
package com.lc.youhuoer.content.service.publisher;

import com.lc.youhuoer.content.service.Response;

public class PublisherSumResponse extends Response {
	public int streetCount;					// 地址数量
	public int jobCount;					// 职位总数
	public int commentCount;				// 评论数量
	public int goodComment;					// 好评率
	public int seekingStreetCount;			// 在招地址数量
	public int seekingJobCount;				// 在招岗位数量
	public int jobViewTimes;				// 岗位浏览次数
}
