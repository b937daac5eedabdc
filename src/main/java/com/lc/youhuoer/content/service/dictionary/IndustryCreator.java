/*
 * Lets Android rebuild Industry objects from a Parcel: the untyped Creator methods forward to
 * typed helpers, which either call Industry's Parcel constructor or allocate an Industry array of
 * the requested size.
 */
package com.lc.youhuoer.content.service.dictionary;

import android.os.Parcel;
import android.os.Parcelable;

final class IndustryCreator implements Parcelable.Creator
{

	@Override
	public Object createFromParcel(Parcel source)
	{
		return newIndustry(source);
	}

	@Override
	public Object[] newArray(int size)
	{
		return newIndustryArray(size);
	}

	public Industry newIndustry(Parcel source)
	{
		return new Industry(source);
	}

	public Industry[] newIndustryArray(int size)
	{
		return new Industry[size];
	}

}
