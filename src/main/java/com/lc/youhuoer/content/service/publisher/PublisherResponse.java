/*
 * Response body for the publisher request; formatResponse turns its fields into a new Publisher
 * that can be cached.
 */
package com.lc.youhuoer.content.service.publisher;

import com.lc.youhuoer.content.service.Response;

public class PublisherResponse extends Response {

	/**
	 * Defaults to true, so it stays true unless something sets it.
	 */
	public boolean isFillJobInfo = true;				// 是否填写工作详情
	public int jobCount; 								// 发布人招聘岗位数量
	public int streetCount; 							// 发布人招聘地址数量
	public int albumCount; 								// 公司图片个数
	public boolean isSeeking; 							// 是否在招人
	public String sharePicUrl; 							// 分享Logo地址
	public int waitingInterviewCount; 					// 待处理的数量
	public boolean invited; 							// 该用户是否受邀
	public int inviteCount; 							// 邀请人数
	
	/**
	 * Copies only the nine fields declared here; anything Publisher inherits from Account is left
	 * as the no-argument constructor leaves it.
	 */
	public Publisher formatResponse(){
		Publisher publisher = new Publisher();
		publisher.isFillJobInfo = isFillJobInfo;
		publisher.albumCount = albumCount;
		publisher.streetCount = streetCount;
		publisher.jobCount = jobCount;
		publisher.isSeeking = isSeeking;
		publisher.sharePicUrl = sharePicUrl;
		publisher.waitingInterviewCount = waitingInterviewCount;
		publisher.invited = invited;
		publisher.inviteCount = inviteCount;
		return publisher;
	}
}
