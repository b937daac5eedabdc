/*
 * Lets Android rebuild JobPosition objects from a Parcel: createFromParcel and newArray forward to
 * typed helpers, which call JobPosition's Parcel constructor or allocate a JobPosition array whose
 * elements start out null.
 */
package com.lc.youhuoer.content.service.dictionary;

import android.os.Parcel;
import android.os.Parcelable;

final class JobPositionCreator implements Parcelable.Creator
{

	@Override
	public Object createFromParcel(Parcel source)
	{
		return newJobPosition(source);
	}

	@Override
	public Object[] newArray(int size)
	{
		return newJobPositionArray(size);
	}

	public JobPosition newJobPosition(Parcel source)
	{
		return new JobPosition(source);
	}

	public JobPosition[] newJobPositionArray(int size)
	{
		return new JobPosition[size];
	}

}
