/*
 * Rebuilds PageResponse objects for PageResponse.CREATOR: both Creator methods delegate to public
 * helpers that call the Parcel constructor or allocate an empty array of the requested size.
 */
package com.lc.youhuoer.content.service;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * PageResponse 采用的 Parcelable.Creator 实现.
 */
final class PageResponseCreator implements Parcelable.Creator<PageResponse> {

	@Override
	public PageResponse createFromParcel(Parcel in) {
		return this.createPageResponse(in);
	}

	@Override
	public PageResponse[] newArray(int size) {
		return this.newPageResponseArray(size);
	}

	public PageResponse createPageResponse(Parcel in) {
		return new PageResponse(in);
	}

	public PageResponse[] newPageResponseArray(int size) {
		return new PageResponse[size];
	}

}
