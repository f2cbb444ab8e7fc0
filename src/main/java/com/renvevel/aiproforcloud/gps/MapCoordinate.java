/*
 * Holds a latitude and a longitude in degrees, given to the constructor in that order and read
 * back through the getters.
 */
package com.renvevel.aiproforcloud.gps;

/**
 * A point in degrees.
 */
public class MapCoordinate {
	double latitude;
	double longitude;

	public MapCoordinate(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}
}
