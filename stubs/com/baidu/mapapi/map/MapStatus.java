/*
 * Plain stand-in for the Baidu map SDK's map status: the point the map shows in its middle and the
 * zoom level (3 to 21; at level z the world is 256 * 2^z dp wide).
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class MapStatus {
	public final LatLng target;
	public final float zoom;

	MapStatus(LatLng target, float zoom) {
		this.target = target;
		this.zoom = Math.max(3, Math.min(21, zoom));
	}

	public static final class Builder {
		private LatLng target = new LatLng(0, 0);
		private float zoom = 3;

		public Builder target(LatLng target) {
			this.target = target;
			return this;
		}

		public Builder zoom(float zoom) {
			this.zoom = zoom;
			return this;
		}

		public MapStatus build() {
			return new MapStatus(target, zoom);
		}
	}
}
