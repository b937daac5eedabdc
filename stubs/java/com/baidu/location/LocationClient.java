package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * Stand-in for Baidu's location client (the device's location service is not rebuilt): once started it reports
 * the fix of the setting "locationFix" (latitude,longitude,Baidu city code) in the app's settings asset
 * (settings.properties) to its listeners on the main thread.
 */
public class LocationClient {
	private final Context context;
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private boolean started;

	public LocationClient(Context context) {
		this.context = context;
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void start() {
		started = true;
		// Reads one fix from the settings asset, unlike Baidu's client, which locates the device.
		final BDLocation fix = readFix();
		if (fix == null) {
			return;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
					if (started) {
						listener.onReceiveLocation(fix);
					}
				}
			}
		});
	}

	public void stop() {
		started = false;
	}

	private BDLocation readFix() {
		Properties settings = new Properties();
		try (InputStream in = context.getAssets().open("settings.properties")) {
			settings.load(new InputStreamReader(in, "UTF-8"));
			String[] fix = settings.getProperty("locationFix", "").split(",");
			return new BDLocation(Double.parseDouble(fix[0].trim()), Double.parseDouble(fix[1].trim()), fix[2].trim());
		} catch (Exception e) {
			Log.w("BaiduLocationStandIn", "no locationFix setting", e);
			return null;
		}
	}
}
