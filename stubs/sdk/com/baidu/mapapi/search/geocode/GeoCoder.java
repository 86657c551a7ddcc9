// Stand-in for the Baidu geocoder: reverse geocoding asks the back-end stand-in's copy of the Baidu web API.
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.core.SearchResult;
import com.google.gson.Gson;

import java.io.InputStreamReader;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;

public class GeoCoder {

	private static final String URL_PREFIX = "http://api.map.baidu.com/reverse_geocoding/v3/?output=json&location=";

	private final Handler handler = new Handler(Looper.getMainLooper());
	private OnGetGeoCoderResultListener listener;

	private GeoCoder() {
	}

	public static GeoCoder newInstance() {
		return new GeoCoder();
	}

	public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
		this.listener = listener;
	}

	public void reverseGeoCode(ReverseGeoCodeOption option) {
		final String url = URL_PREFIX + option.location.latitude + "," + option.location.longitude;
		new Thread() {
			public void run() {
				final ReverseGeoCodeResult result = new ReverseGeoCodeResult();
				// Any failure, of the network or of the reply, is reported here as
				// RESULT_NOT_FOUND, while the Baidu geocoder reports other codes, such as a
				// network error.
				result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
					conn.setConnectTimeout(15 * 1000);
					conn.setReadTimeout(15 * 1000);
					try (Reader in = new InputStreamReader(conn.getInputStream(), "UTF-8")) {
						Reply reply = new Gson().fromJson(in, Reply.class);
						if (reply != null && reply.status == 0 && reply.result != null) {
							result.addressDetail = reply.result.addressComponent;
							result.error = SearchResult.ERRORNO.NO_ERROR;
						}
					} finally {
						conn.disconnect();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				handler.post(new Runnable() {
					public void run() {
						if (listener != null) {
							listener.onGetReverseGeoCodeResult(result);
						}
					}
				});
			}
		}.start();
	}

	public void destroy() {
		listener = null;
		handler.removeCallbacksAndMessages(null);
	}

	private static class Reply {
		int status;
		Result result;
	}

	private static class Result {
		ReverseGeoCodeResult.AddressComponent addressComponent;
	}
}
