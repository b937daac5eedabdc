/*
 * Publisher account data that can travel through an Android Parcel: it adds job-posting counts and
 * flags to Account and writes them after Account's own fields. The Parcel constructor and
 * writeToParcel must handle the fields in exactly the same order, superclass part first, because a
 * Parcel stores values by position, not by name.
 */
package com.lc.youhuoer.content.service.publisher;

import android.os.Parcel;
import android.os.Parcelable;

import com.lc.youhuoer.content.image.ImageUrlHelper;
import com.lc.youhuoer.content.service.account.Account;
import com.lc.youhuoer.content.service.ResponseMarker;
import com.lc.youhuoer.util.ParcelUtil;

public class Publisher extends Account implements ResponseMarker{
	
	public boolean isFillJobInfo;				// 是否填写工作详情
	public int albumCount;                 		// 公司图片个数
	public int streetCount;                     // 发布人招聘地址数量
	public int jobCount;                        // 发布人招聘岗位数量
	public boolean isSeeking;                   // 是否在招人
	public String sharePicUrl;                  // 分享Logo地址
	public int waitingInterviewCount;           // 待处理的数量
	public boolean invited;                     // 该用户是否受邀
	public int inviteCount; 					// 邀请人数
	
	public Publisher(){}
		
	/**
	 * Package-private, so it is reached through PublisherCreator; it reads the fields in the same
	 * order that writeToParcel writes them.
	 */
	Publisher(Parcel source) {
		super(source);
		// Booleans travel as one byte; only 1 reads back as true.
		isFillJobInfo = source.readByte() == 1;
		albumCount = source.readInt();
		streetCount = source.readInt();
		jobCount = source.readInt();
		isSeeking = source.readByte() == 1;
		// The string is written with ParcelUtil.writeNullableValue and read back with
		// ParcelUtil.readString, so those two must agree on format.
		sharePicUrl = ParcelUtil.readString(source);
		waitingInterviewCount = source.readInt();
		invited = source.readByte() == 1;
		inviteCount = source.readInt();
	}
	
	/**
	 * Returns the stored value passed through ImageUrlHelper.toFullUrl, not the raw field.
	 */
	public String getSharePicUrl(){
		return ImageUrlHelper.toFullUrl(sharePicUrl, false);
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeByte(isFillJobInfo ? (byte) 1 : (byte) 0);
		dest.writeInt(albumCount);
		dest.writeInt(streetCount);
		dest.writeInt(jobCount);
		dest.writeByte(isSeeking ? (byte) 1 : (byte) 0);
		ParcelUtil.writeNullableValue(dest, sharePicUrl);
		dest.writeInt(waitingInterviewCount);
		dest.writeByte(invited ? (byte) 1 : (byte) 0);
		dest.writeInt(inviteCount);
	}
	
	public static final Parcelable.Creator<Publisher> CREATOR = new PublisherCreator();
}
