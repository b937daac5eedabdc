/*
 * Push message for an interview: it adds an invitation id and a status to PushMessage's fields and
 * parcels them after the base fields, reading and writing in the same order.
 */
package com.lc.youhuoer.content.service.push;

import android.os.Parcel;
import android.os.Parcelable;

import com.lc.youhuoer.util.ParcelUtil;

/**
 * 面试推送消息
 */
public class InterviewPushMessage extends PushMessage {
	
	public String interviewId;					// 面试邀请id
	public int status;							// 面试状态
	
	public InterviewPushMessage(){}
	
	protected InterviewPushMessage(Parcel source) {
		super(source);
		interviewId = ParcelUtil.readString(source);
		status = source.readInt();
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		ParcelUtil.writeNullableValue(dest, interviewId);
		dest.writeInt(status);
	}
	
	/**
	 * Has its own CREATOR because Parcelable looks it up on the concrete class.
	 */
	public static final Parcelable.Creator<InterviewPushMessage> CREATOR = new InterviewPushMessageCreator();
	
}
