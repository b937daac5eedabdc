/*
 * Base response that holds the HTTP status, body code, message and last-modified time, with
 * predicates that test the HTTP status or body code against ResponseCodes. fill copies the four
 * fields from another response. The Parcel constructor must read them in exactly the order
 * writeToParcel writes them.
 */
package com.lc.youhuoer.content.service;

import android.os.Parcel;
import android.os.Parcelable;

import com.lc.youhuoer.util.ParcelUtil;
import com.garbera.common.api.ResponseParser.ParcelableResponseHook;

/**
 * 应答数据基类.
 * <p>应答数据应均继承自该类, 支持Parcel序列化.
 * <p>该类根据 Json 直接映射获得相应的成员变量值, 因此子类请使用公共成员变量来描述服务器响应体的各个 Entity 字段.
 */
public class Response implements Parcelable, ResponseMarker,
		ParcelableResponseHook {

	/** Http 响应 Code standard */
	public int httpCode = 0;

	/**应答结果代码, 值列表见ResponseCodes */
	public int code;

	/** 应答消息, 代码映射的文字信息 */
	public String msg;
	public String lastModifyTime;

	public boolean isSuccess() {
		// Only status 200 counts as success; a 304 answers false here and is reported by
		// notModified instead.
		return this.httpCode == ResponseCodes.HTTP_OK;
	}

	public boolean notModified() {
		return this.httpCode == ResponseCodes.HTTP_NOT_MODIFIED;
	}

	public boolean hasError() {
		return this.httpCode == ResponseCodes.HTTP_SERVER_ERROR;
	}

	public boolean hasMessage() {
		// Statuses 500 and 400 are treated as carrying a message, while hasError matches 500
		// alone.
		return (this.httpCode == ResponseCodes.HTTP_SERVER_ERROR)
				|| (this.httpCode == ResponseCodes.HTTP_BAD_REQUEST);
	}

	/**
	 * Compares the body code, not the HTTP status, so isError(0) is true for a default-constructed
	 * response.
	 */
	public boolean isError(int errorValue) {
		return this.code == errorValue;
	}

	/**
	 * Field references are copied, so msg and lastModifyTime are shared with the source.
	 */
	public void fill(Response response) {
		this.httpCode = response.httpCode;
		this.code = response.code;
		this.msg = response.msg;
		this.lastModifyTime = response.lastModifyTime;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flag) {
		// Two ints come first, then the two nullable strings; changing this order requires
		// changing the Parcel constructor too.
		dest.writeInt(this.httpCode);
		dest.writeInt(this.code);
		ParcelUtil.writeNullableValue(dest, this.msg);
		ParcelUtil.writeNullableValue(dest, this.lastModifyTime);
	}

	public Response(Parcel in) {
		this.httpCode = in.readInt();
		this.code = in.readInt();
		this.msg = ParcelUtil.readString(in);
		this.lastModifyTime = ParcelUtil.readString(in);
	}

	public Response() {

	}

	public static final Parcelable.Creator<Response> CREATOR = new ResponseCreator();
}
