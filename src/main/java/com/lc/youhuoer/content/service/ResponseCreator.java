/*
 * Rebuilds Response objects for Response.CREATOR; both Creator methods delegate to public helpers
 * that call the Parcel constructor or allocate an empty array of the given size.
 */
package com.lc.youhuoer.content.service;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Response 采用的 Parcelable.Creator 实现.
 */
final class ResponseCreator implements Parcelable.Creator<Response> {

	@Override
	public Response createFromParcel(Parcel in) {
		return this.createResponse(in);
	}

	@Override
	public Response[] newArray(int size) {
		return this.newResponseArray(size);
	}

	public Response createResponse(Parcel in) {
		return new Response(in);
	}

	public Response[] newResponseArray(int size) {
		return new Response[size];
	}

}
