// Stand-in for the Baidu location SDK's client: start() reports one position, read from the system property location.latlng ("lat,lng").
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private LocationClientOption option;

	public LocationClient(Context context) {
	}

	/**
	 * The option is only stored and never read in this stub, while the Baidu client locates the
	 * device by its settings.
	 */
	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void start() {
		String[] latLng = System.getProperty("location.latlng", "39.915,116.404").split(",");
		final BDLocation location = new BDLocation(Double.parseDouble(latLng[0].trim()), Double.parseDouble(latLng[1].trim()));
		handler.post(new Runnable() {
			public void run() {
				for (BDLocationListener listener : listeners) {
					listener.onReceiveLocation(location);
				}
			}
		});
	}

	public void stop() {
		handler.removeCallbacksAndMessages(null);
	}
}
