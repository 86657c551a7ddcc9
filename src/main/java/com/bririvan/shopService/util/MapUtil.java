package com.bririvan.shopService.util;

import android.content.Context;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.MapView;

/**
 * Runs a screen's map: init before setContentView inflates the MapView, then the MapView
 * lifecycle from the activity's.
 */
public class MapUtil {

	private MapView mapView;

	public void init(Context context) {
		SDKInitializer.initialize(context);
	}

	public void initMap(MapView mapView) {
		this.mapView = mapView;
	}

	public void resume() {
		// initMap must run before resume, pause or destroy; otherwise mapView is null and these
		// calls throw.
		mapView.onResume();
	}

	public void pause() {
		mapView.onPause();
	}

	public void destroy() {
		mapView.onDestroy();
	}
}
