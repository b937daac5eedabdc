/*
 * Shows a destination's name, address and straight-line distance from the current position, with a
 * back button that closes the screen. start packs the values as intent extras, and onCreate reads
 * them back under the same keys.
 */
package com.lc.youhuoer.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lc.youhuoer.R;
import com.lc.youhuoer.content.util.DistanceCalculator;

/**
 * 去一个地址: 目的地的名称, 地址与离当前位置的直线距离. 百度地图与路线规划 (渲染器与路线服务) 不在此重建:
 * 地图处是一个普通视图.
 */
public class RoutePlanActivity extends YouhuoerActivity {
	private static final String EXTRA_NAME = "name";
	private static final String EXTRA_ADDRESS = "address";
	private static final String EXTRA_LONGITUDE = "longitude";
	private static final String EXTRA_LATITUDE = "latitude";

	/** 坐标可为 null (未知) */
	public static void start(Activity activity, String name, String address, Double longitude, Double latitude) {
		// The coordinates go in as boxed Double, which is a Serializable extra, so an unknown
		// (null) value survives and stays distinct from 0.0.
		activity.startActivity(new Intent(activity, RoutePlanActivity.class).putExtra(EXTRA_NAME, name)
				.putExtra(EXTRA_ADDRESS, address).putExtra(EXTRA_LONGITUDE, longitude).putExtra(EXTRA_LATITUDE, latitude));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.route_plan_activity);
		Intent intent = getIntent();
		((TextView) findViewById(R.id.streetName)).setText(intent.getStringExtra(EXTRA_NAME));
		((TextView) findViewById(R.id.streetAddress)).setText(intent.getStringExtra(EXTRA_ADDRESS));
		// Read with getSerializableExtra to match how start stored them; a missing or null extra
		// yields null.
		Double longitude = (Double) intent.getSerializableExtra(EXTRA_LONGITUDE);
		Double latitude = (Double) intent.getSerializableExtra(EXTRA_LATITUDE);
		// The distance needs both coordinates; when either is unknown the distance view keeps its
		// layout text. formatDistance takes latitude before longitude, the reverse of start's
		// order.
		if (longitude != null && latitude != null) {
			((TextView) findViewById(R.id.distance)).setText(DistanceCalculator.formatDistance(this, latitude, longitude));
		}
		findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
