/*
 * Carries an address (text, area, business area, coordinates) between screens as extras. toBundle
 * writes all five values under fixed keys, and fromIntent reads them back from an intent's extras,
 * with the address key deciding whether there is anything to read.
 */
package com.lc.youhuoer.ui.component.address;

import android.content.Intent;
import android.os.Bundle;

import com.lc.youhuoer.content.service.dictionary.Area;
import com.lc.youhuoer.content.service.dictionary.BusinessArea;

/**
 * 与 AddressSetActivity 交换的地址: 地址文字, 区域, 商圈, 经纬度.
 */
public class AddressInfo {
	private static final String ADDRESS = "address";
	private static final String AREA = "area";
	private static final String BUSINESS_AREA = "business_area";
	private static final String LONGITUDE = "longitude";
	private static final String LATITUDE = "latitude";

	public String address;
	public Area area;
	public BusinessArea businessArea;
	/**
	 * The coordinates are primitives, so an unset position travels as 0.0, 0.0.
	 */
	public double longitude;
	public double latitude;

	/**
	 * Area and BusinessArea go in as Parcelables and may be null.
	 */
	public Bundle toBundle() {
		Bundle bundle = new Bundle();
		bundle.putString(ADDRESS, address);
		bundle.putParcelable(AREA, area);
		bundle.putParcelable(BUSINESS_AREA, businessArea);
		bundle.putDouble(LONGITUDE, longitude);
		bundle.putDouble(LATITUDE, latitude);
		return bundle;
	}

	/** @return 意图带的地址, 没有时为 null */
	public static AddressInfo fromIntent(Intent intent) {
		Bundle extras = intent.getExtras();
		// The address key marks presence: putString stores the key even for a null address, so any
		// intent filled from toBundle passes this check, while one without these extras yields
		// null.
		if (extras == null || !extras.containsKey(ADDRESS)) {
			return null;
		}
		// Unparceling Area and BusinessArea needs an app class loader; with the default loader,
		// reading them can fail with ClassNotFoundException.
		extras.setClassLoader(AddressInfo.class.getClassLoader());
		AddressInfo info = new AddressInfo();
		info.address = extras.getString(ADDRESS);
		info.area = extras.getParcelable(AREA);
		info.businessArea = extras.getParcelable(BUSINESS_AREA);
		// Doubles missing from the extras read as 0.0.
		info.longitude = extras.getDouble(LONGITUDE);
		info.latitude = extras.getDouble(LATITUDE);
		return info;
	}
}
