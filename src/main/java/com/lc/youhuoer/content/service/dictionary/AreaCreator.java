/*
 * Lets Android rebuild Area objects from a Parcel: the untyped Creator methods hand off to typed
 * helpers that call Area's Parcel constructor or allocate an array whose slots start out null.
 */
package com.lc.youhuoer.content.service.dictionary;

import android.os.Parcel;
import android.os.Parcelable;

final class AreaCreator implements Parcelable.Creator
{

	@Override
	public Object createFromParcel(Parcel source)
	{
		return newArea(source);
	}

	@Override
	public Object[] newArray(int size)
	{
		return newAreaArray(size);
	}

	public Area newArea(Parcel source)
	{
		return new Area(source);
	}

	public Area[] newAreaArray(int size)
	{
		return new Area[size];
	}

}
