// Stand-in for the Baidu map SDK's LatLngBounds: the box around the points included (corners null when none was).
package com.baidu.mapapi.model;

public class LatLngBounds {

	public final LatLng northeast;
	public final LatLng southwest;

	LatLngBounds(LatLng northeast, LatLng southwest) {
		this.northeast = northeast;
		this.southwest = southwest;
	}

	public static class Builder {
		private LatLng northeast;
		private LatLng southwest;

		public Builder include(LatLng point) {
			if (northeast == null) {
				northeast = point;
				southwest = point;
			} else {
				northeast = new LatLng(Math.max(northeast.latitude, point.latitude), Math.max(northeast.longitude, point.longitude));
				southwest = new LatLng(Math.min(southwest.latitude, point.latitude), Math.min(southwest.longitude, point.longitude));
			}
			return this;
		}

		public LatLngBounds build() {
			return new LatLngBounds(northeast, southwest);
		}
	}
}
