/*
 * Parcelable arguments for the street form page. It wraps one StreetForm, which is parceled
 * through ParcelUtil with StreetForm.CREATOR, and it is stored under the ACTION_INTENT extra key.
 */
package com.lc.youhuoer.ui.component.params;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.lc.youhuoer.ObjectType;
import com.lc.youhuoer.content.service.street.StreetForm;
import com.lc.youhuoer.util.ParcelUtil;
import com.garbera.common.intent.extra.ExtraKeyResolver;

/**
 * 街铺表单页的参数: 没有街铺为新增, 没有 streetId 为补全一份复制, 否则为编辑.
 */
public class StreetFormParams implements Parcelable {
	public StreetForm street;

	public StreetFormParams() {
	}

	StreetFormParams(Parcel in) {
		// Must match writeToParcel, which writes only the street.
		street = ParcelUtil.readParcelable(in, StreetForm.CREATOR);
	}

	public Bundle toBundle() {
		Bundle bundle = new Bundle();
		// Same key as FormParams and JobEditArgs, so the form page must read it as
		// StreetFormParams.
		bundle.putParcelable(ExtraKeyResolver.resolve(ObjectType.ACTION_INTENT), this);
		return bundle;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		ParcelUtil.writeParcelable(dest, street);
	}

	public static final Parcelable.Creator<StreetFormParams> CREATOR = new Parcelable.Creator<StreetFormParams>() {
		@Override
		public StreetFormParams createFromParcel(Parcel source) {
			return new StreetFormParams(source);
		}

		@Override
		public StreetFormParams[] newArray(int size) {
			return new StreetFormParams[size];
		}
	};
}
