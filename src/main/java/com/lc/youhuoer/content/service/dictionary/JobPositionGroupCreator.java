/*
 * Lets Android rebuild JobPositionGroup objects from a Parcel: createFromParcel and newArray
 * forward to typed helpers, so callers in this package can get a JobPositionGroup or a
 * JobPositionGroup array without casting the Object results.
 */
package com.lc.youhuoer.content.service.dictionary;

import android.os.Parcel;
import android.os.Parcelable;

final class JobPositionGroupCreator implements Parcelable.Creator
{

	@Override
	public Object createFromParcel(Parcel source)
	{
		return newJobPositionGroup(source);
	}

	@Override
	public Object[] newArray(int size)
	{
		return newJobPositionGroupArray(size);
	}

	public JobPositionGroup newJobPositionGroup(Parcel source)
	{
		return new JobPositionGroup(source);
	}

	public JobPositionGroup[] newJobPositionGroupArray(int size)
	{
		return new JobPositionGroup[size];
	}

}
