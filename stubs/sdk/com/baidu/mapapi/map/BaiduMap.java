// Stand-in for the Baidu map SDK's BaiduMap: keeps the overlays, marker click listener, info window and camera move it is given.
package com.baidu.mapapi.map;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {

	private final List<Overlay> overlays = new ArrayList<Overlay>();
	private OnMarkerClickListener onMarkerClickListener;
	private InfoWindow infoWindow;
	private MapStatusUpdate mapStatusUpdate;

	BaiduMap() {
	}

	public Overlay addOverlay(OverlayOptions options) {
		Overlay overlay = options.createOverlay();
		overlays.add(overlay);
		return overlay;
	}

	public void clear() {
		overlays.clear();
		infoWindow = null;
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		onMarkerClickListener = listener;
	}

	public void showInfoWindow(InfoWindow infoWindow) {
		this.infoWindow = infoWindow;
	}

	public void hideInfoWindow() {
		infoWindow = null;
	}

	/**
	 * This stub only stores the update for getMapStatusUpdate, while the Baidu map animates its
	 * camera to it.
	 */
	public void animateMapStatus(MapStatusUpdate update) {
		mapStatusUpdate = update;
	}

	public List<Overlay> getOverlays() {
		return overlays;
	}

	public OnMarkerClickListener getOnMarkerClickListener() {
		return onMarkerClickListener;
	}

	public InfoWindow getInfoWindow() {
		return infoWindow;
	}

	public MapStatusUpdate getMapStatusUpdate() {
		return mapStatusUpdate;
	}

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}
}
