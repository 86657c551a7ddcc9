package com.bririvan.shopService.util;

import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;

/**
 * Keeps the last successful reverse-geocode result (the device's province and city) for the
 * screens that need the current city.
 */
public class GeoInfoListener implements OnGetGeoCoderResultListener {

	/**
	 * Stays null until the first successful result. Failed or null results keep the older value,
	 * so it can be stale.
	 */
	public static ReverseGeoCodeResult rCodeResult;

	@Override
	public void onGetGeoCodeResult(GeoCodeResult result) {
	}

	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
		if (result != null && result.error == SearchResult.ERRORNO.NO_ERROR) {
			rCodeResult = result;
		}
	}
}
