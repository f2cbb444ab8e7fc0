/*
 * Plain stand-in for the overlay helper that comes with the Baidu map SDK's samples: it puts the
 * overlay options a subclass gives on a map, and zooms the map so that their markers fit in
 * 256 dp around the middle. Taps on the map stand-in go to the map's own marker listener, so the
 * click methods are only there for the subclass to fill in.
 */
package com.baidu.mapapi.overlayutil;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public abstract class OverlayManager {
	private final BaiduMap map;
	private final List<Overlay> overlays = new ArrayList<Overlay>();

	public OverlayManager(BaiduMap map) {
		this.map = map;
	}

	public abstract List<OverlayOptions> getOverlayOptions();

	public abstract boolean onMarkerClick(Marker marker);

	public abstract boolean onPolylineClick(Polyline polyline);

	public final void addToMap() {
		List<OverlayOptions> options = getOverlayOptions();
		if (options == null)
			return;
		// Earlier overlays stay on the map here; the SDK sample's helper removes them before
		// adding the new ones.
		for (OverlayOptions option : options)
			overlays.add(map.addOverlay(option));
	}

	public void zoomToSpan() {
		double north = -90, south = 90, east = -180, west = 180;
		boolean any = false;
		for (Overlay overlay : overlays) {
			if (!(overlay instanceof Marker))
				continue;
			LatLng p = ((Marker) overlay).getPosition();
			north = Math.max(north, p.latitude);
			south = Math.min(south, p.latitude);
			east = Math.max(east, p.longitude);
			west = Math.min(west, p.longitude);
			any = true;
		}
		if (!any)
			return;
		double span = Math.max(Math.max(north - south, east - west), 1e-6);
		float zoom = (float) Math.floor(Math.log(360 / span) / Math.log(2));
		map.setMapStatus(MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder()
				.target(new LatLng((north + south) / 2, (east + west) / 2)).zoom(zoom).build()));
	}
}
