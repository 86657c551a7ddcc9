// Stand-in for the Baidu map SDK's Marker: the icon, position, title and extra info of its MarkerOptions.
package com.baidu.mapapi.map;

import android.os.Bundle;

import com.baidu.mapapi.model.LatLng;

public class Marker extends Overlay {

	private final BitmapDescriptor icon;
	private final LatLng position;
	private final String title;
	private final Bundle extraInfo;

	Marker(BitmapDescriptor icon, LatLng position, String title, Bundle extraInfo) {
		this.icon = icon;
		this.position = position;
		this.title = title;
		this.extraInfo = extraInfo;
	}

	public String getTitle() {
		return title;
	}

	public LatLng getPosition() {
		return position;
	}

	public Bundle getExtraInfo() {
		return extraInfo;
	}
}
