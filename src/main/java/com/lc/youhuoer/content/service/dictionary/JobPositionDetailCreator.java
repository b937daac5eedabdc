/*
 * Lets Android rebuild JobPositionDetail objects from a Parcel: createFromParcel and newArray
 * forward to typed helpers, so callers in this package can get a JobPositionDetail or a
 * JobPositionDetail array without casting.
 */
package com.lc.youhuoer.content.service.dictionary;

import android.os.Parcel;
import android.os.Parcelable;

final class JobPositionDetailCreator implements Parcelable.Creator
{

	@Override
	public Object createFromParcel(Parcel source)
	{
		return newJobPositionDetail(source);
	}

	@Override
	public Object[] newArray(int size)
	{
		return newJobPositionDetailArray(size);
	}

	public JobPositionDetail newJobPositionDetail(Parcel source)
	{
		return new JobPositionDetail(source);
	}

	public JobPositionDetail[] newJobPositionDetailArray(int size)
	{
		return new JobPositionDetail[size];
	}

}
