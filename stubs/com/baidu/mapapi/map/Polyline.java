/*
 * Plain stand-in for the Baidu map SDK's polyline: a line through points, in a colour and width.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.List;

public final class Polyline extends Overlay {
	final List<LatLng> points;
	final int width;
	final int color;

	Polyline(List<LatLng> points, int width, int color) {
		this.points = points;
		this.width = width;
		this.color = color;
	}

	/** The points of the line, for a test to read back. */
	public List<LatLng> getPoints() {
		return points;
	}
}
