/*
 * Base push message carrying an id, text and type, parcelled in the order msgId, msgContent,
 * msgType. Subclasses call the protected Parcel constructor and super.writeToParcel first, so
 * their own fields follow these.
 */
package com.lc.youhuoer.content.service.push;

import android.os.Parcel;
import android.os.Parcelable;

import com.lc.youhuoer.content.service.ResponseMarker;
import com.lc.youhuoer.util.ParcelUtil;

public class PushMessage implements Parcelable, ResponseMarker {

	/**
	 * Value of msgType for interview messages.
	 */
	public static final int INTERVIEW = 14; 	// 面试
	
	public String msgId;						// 消息id
	public String msgContent;					// 消息内容
	public int msgType;							// 消息类型
	
	public PushMessage(){}
		
	protected PushMessage(Parcel source) {
		msgId = ParcelUtil.readString(source);
		msgContent = ParcelUtil.readString(source);
		msgType = source.readInt();
	}
		
	@Override
	public int describeContents() {
		// Signals that no file descriptors or other special objects are written.
		return 0;
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		ParcelUtil.writeNullableValue(dest, msgId);
		ParcelUtil.writeNullableValue(dest, msgContent);
		dest.writeInt(msgType);
	}
	
	public static final Parcelable.Creator<PushMessage> CREATOR = new PushMessageCreator();

}
