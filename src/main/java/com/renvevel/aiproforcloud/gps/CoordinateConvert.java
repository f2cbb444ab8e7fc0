/*
 * Converts a WGS84 point to BD09 in two steps. WGS84_To_GCJ02 adds latitude and longitude shifts
 * built from two polynomial-and-sine series. WGS84_To_BD09 then puts the GCJ-02 point in polar
 * form, nudges its radius and angle, and adds fixed offsets. WGS84_To_BD09 is the only public
 * entry; the other methods serve it.
 */
package com.renvevel.aiproforcloud.gps;

/**
 * Turns GPS (WGS84) coordinates into the BD09 coordinates the Baidu map draws in: first into the
 * offset GCJ-02 system used by maps in China, then into BD09. Points outside China have no GCJ-02
 * offset.
 */
public class CoordinateConvert {
	static final double PI = Math.PI;
	static final double X_PI = Math.PI * 3000.0 / 180.0;
	// Krasovsky 1940 ellipsoid: semi-major axis and first eccentricity squared
	static final double A = 6378245.0;
	static final double EE = 0.00669342162296594323;

	public static MapCoordinate WGS84_To_BD09(double latitude, double longitude) {
		MapCoordinate gcj = WGS84_To_GCJ02(latitude, longitude);
		double x = gcj.getLongitude();
		double y = gcj.getLatitude();
		// x is the longitude and y the latitude; the radius and the angle each get a small
		// correction, and the result takes its latitude from the sine side and its longitude from
		// the cosine side.
		double z = Math.sqrt(x * x + y * y) + 0.00002 * Math.sin(y * X_PI);
		double theta = Math.atan2(y, x) + 0.000003 * Math.cos(x * X_PI);
		return new MapCoordinate(z * Math.sin(theta) + 0.006, z * Math.cos(theta) + 0.0065);
	}

	static MapCoordinate WGS84_To_GCJ02(double latitude, double longitude) {
		// Outside this box the point comes back unchanged, but WGS84_To_BD09 still applies its own
		// offsets to it.
		if (longitude < 72.004 || longitude > 137.8347 || latitude < 0.8293 || latitude > 55.8271) {
			return new MapCoordinate(latitude, longitude);
		}
		// Both series take offsets from 105°E, 35°N; at that very point transformLat gives -100
		// and transformLon 300, which end as shifts of about -0.0009° latitude and +0.0033°
		// longitude.
		double dLat = transformLat(longitude - 105.0, latitude - 35.0);
		double dLon = transformLon(longitude - 105.0, latitude - 35.0);
		double radLat = latitude / 180.0 * PI;
		double magic = Math.sin(radLat);
		magic = 1 - EE * magic * magic;
		double sqrtMagic = Math.sqrt(magic);
		// Scales the series values to degrees by the ellipsoid's meridian and parallel radii at
		// this latitude.
		dLat = (dLat * 180.0) / ((A * (1 - EE)) / (magic * sqrtMagic) * PI);
		dLon = (dLon * 180.0) / (A / sqrtMagic * Math.cos(radLat) * PI);
		return new MapCoordinate(latitude + dLat, longitude + dLon);
	}

	static double transformLat(double x, double y) {
		double ret = -100.0 + 2.0 * x + 3.0 * y + 0.2 * y * y + 0.1 * x * y + 0.2 * Math.sqrt(Math.abs(x));
		ret += (20.0 * Math.sin(6.0 * x * PI) + 20.0 * Math.sin(2.0 * x * PI)) * 2.0 / 3.0;
		ret += (20.0 * Math.sin(y * PI) + 40.0 * Math.sin(y / 3.0 * PI)) * 2.0 / 3.0;
		ret += (160.0 * Math.sin(y / 12.0 * PI) + 320 * Math.sin(y * PI / 30.0)) * 2.0 / 3.0;
		return ret;
	}

	static double transformLon(double x, double y) {
		double ret = 300.0 + x + 2.0 * y + 0.1 * x * x + 0.1 * x * y + 0.1 * Math.sqrt(Math.abs(x));
		ret += (20.0 * Math.sin(6.0 * x * PI) + 20.0 * Math.sin(2.0 * x * PI)) * 2.0 / 3.0;
		ret += (20.0 * Math.sin(x * PI) + 40.0 * Math.sin(x / 3.0 * PI)) * 2.0 / 3.0;
		ret += (150.0 * Math.sin(x / 12.0 * PI) + 300.0 * Math.sin(x / 30.0 * PI)) * 2.0 / 3.0;
		return ret;
	}
}
