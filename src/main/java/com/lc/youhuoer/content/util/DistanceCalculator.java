/*
 * Computes distance from the saved current position and formats it as text.
 */
package com.lc.youhuoer.content.util;

import android.content.Context;
import android.location.Location;

import com.lc.youhuoer.R;
import com.garbera.framework.data.prefs.PreferenceStore;

/** 与当前位置 (设置 latitude/longitude) 的距离 */
public class DistanceCalculator {

	/** @return 距离 (米), 当前位置未知时为 -1 */
	public static double calculateDistance(Context context, double latitude, double longitude) {
		// The current position comes from the "latitude" and "longitude" strings in
		// PreferenceStore, which MainActivity.onReceiveLocation saves.
		String myLatitude = PreferenceStore.getString("latitude");
		String myLongitude = PreferenceStore.getString("longitude");
		if (myLatitude == null || myLongitude == null) {
			return -1;
		}
		float[] results = new float[1];
		// Location.distanceBetween writes the distance in metres into results[0], so a one-element
		// array is enough.
		Location.distanceBetween(Double.parseDouble(myLatitude), Double.parseDouble(myLongitude), latitude, longitude, results);
		return results[0];
	}

	/** @return 距离文字, 当前位置未知时为空 */
	public static String formatDistance(Context context, double latitude, double longitude) {
		double meters = calculateDistance(context, latitude, longitude);
		if (meters < 0) {
			return "";
		}
		// Values above 999 m are shown in kilometres, so 1500 m gives format_kilometer with 1.5.
		// Values of 999 m or less use whole metres, so 850.7 m gives format_meter with 850.
		return meters > 999 ? context.getString(R.string.format_kilometer, meters / 1000)
				: context.getString(R.string.format_meter, (int) meters);
	}
}
