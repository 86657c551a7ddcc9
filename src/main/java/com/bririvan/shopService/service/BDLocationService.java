/*
 * Runs as a started, unbound service that asks the location client for positions with GPS on and
 * passes each non-null one to a geocoder for reverse lookup; the geocoder's listener, not this
 * service, keeps the result. The geocoder is created before the location client starts, so the
 * first fix always has a coder to use. onDestroy stops the client before destroying the coder.
 */
package com.bririvan.shopService.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.bririvan.shopService.util.GeoInfoListener;

/**
 * Locates the device and reverse-geocodes each position, so GeoInfoListener.rCodeResult holds the
 * current province and city.
 */
public class BDLocationService extends Service {

	private LocationClient locationClient;
	private GeoCoder geoCoder;

	@Override
	public void onCreate() {
		super.onCreate();
		geoCoder = GeoCoder.newInstance();
		geoCoder.setOnGetGeoCodeResultListener(new GeoInfoListener());
		locationClient = new LocationClient(getApplicationContext());
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		// Positions arrive as bd09ll latitude and longitude and go unchanged into LatLng for the
		// geocoder.
		option.setCoorType("bd09ll");
		option.setPriority(2);
		locationClient.setLocOption(option);
		locationClient.registerLocationListener(new BDLocationListener() {
			@Override
			public void onReceiveLocation(BDLocation location) {
				if (location != null) {
					LatLng ll = new LatLng(location.getLatitude(), location.getLongitude());
					geoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(ll));
				}
			}

			@Override
			public void onReceivePoi(BDLocation location) {
			}
		});
		locationClient.start();
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Returns null, so binding yields no interface and the service has to be started.
		return null;
	}

	@Override
	public void onDestroy() {
		locationClient.stop();
		geoCoder.destroy();
		super.onDestroy();
	}
}
