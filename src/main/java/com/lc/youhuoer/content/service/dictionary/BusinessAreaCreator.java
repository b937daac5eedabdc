/*
 * Parcelable creator for BusinessArea: it rebuilds an item with the BusinessArea(Parcel)
 * constructor and allocates arrays for newArray.
 */
package com.lc.youhuoer.content.service.dictionary;

import android.os.Parcel;
import android.os.Parcelable;

final class BusinessAreaCreator implements Parcelable.Creator<BusinessArea> {

	@Override
	public BusinessArea createFromParcel(Parcel source) {
		return new BusinessArea(source);
	}

	@Override
	public BusinessArea[] newArray(int size) {
		return new BusinessArea[size];
	}
}
