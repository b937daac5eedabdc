/*
 * Parcelable arguments for the interview detail page, stored in a bundle under the ACTION_INTENT
 * extra key. The Parcel constructor and writeToParcel must handle the four fields in the same
 * order, or values land in the wrong fields.
 */
package com.lc.youhuoer.ui.component.args;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.lc.youhuoer.ObjectType;
import com.lc.youhuoer.util.ParcelUtil;
import com.garbera.common.intent.extra.ExtraKeyResolver;

/**
 * 面试详情页的参数.
 */
public class FormParams implements Parcelable {
	public String interviewId;
	/** 只看, 不显示操作 */
	public boolean readOnly;
	/** 看过后把条目标为已读 */
	public boolean updateItemState;
	/**
	 * Set by InterviewPageFragment to the interview id itself, together with updateItemState.
	 */
	public String itemId;

	public FormParams() {
	}

	FormParams(Parcel in) {
		// Read in exactly the order writeToParcel writes: id, readOnly, updateItemState, itemId.
		interviewId = ParcelUtil.readString(in);
		// Booleans travel as single bytes, 1 for true and 0 for false.
		readOnly = in.readByte() == 1;
		updateItemState = in.readByte() == 1;
		itemId = ParcelUtil.readString(in);
	}

	public Bundle toBundle() {
		Bundle bundle = new Bundle();
		// Uses the same ACTION_INTENT key as JobEditArgs and StreetFormParams, so the receiving
		// page has to know which type sits under it.
		bundle.putParcelable(ExtraKeyResolver.resolve(ObjectType.ACTION_INTENT), this);
		return bundle;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		ParcelUtil.writeString(dest, interviewId);
		dest.writeByte(readOnly ? (byte) 1 : 0);
		dest.writeByte(updateItemState ? (byte) 1 : 0);
		ParcelUtil.writeString(dest, itemId);
	}

	public static final Parcelable.Creator<FormParams> CREATOR = new Parcelable.Creator<FormParams>() {
		@Override
		public FormParams createFromParcel(Parcel source) {
			return new FormParams(source);
		}

		@Override
		public FormParams[] newArray(int size) {
			return new FormParams[size];
		}
	};
}
