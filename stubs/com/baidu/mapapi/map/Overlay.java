/*
 * Plain stand-in for the Baidu map SDK's overlay: something kept on a BaiduMap and drawn by its
 * MapView, below the overlays of a higher zIndex.
 */
package com.baidu.mapapi.map;

public abstract class Overlay {
	BaiduMap map;
	int zIndex;

	/** Takes this overlay off its map. */
	public void remove() {
		if (map != null) {
			map.removeOverlay(this);
			map = null;
		}
	}
}
