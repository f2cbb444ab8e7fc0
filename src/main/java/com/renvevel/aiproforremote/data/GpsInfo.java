package com.renvevel.aiproforremote.data;

/**
 * One GPS reading from the device: position in degrees, speed in km/h, and whether the fix is
 * valid.
 */
public class GpsInfo {
	public double mfLongitude;
	public double mfLatitude;
	public double mdSpeed;
	public boolean mbGPSDataValid;

	/**
	 * Mind the order: longitude comes before latitude here.
	 */
	public GpsInfo(double longitude, double latitude, double speed, boolean valid) {
		mfLongitude = longitude;
		mfLatitude = latitude;
		mdSpeed = speed;
		mbGPSDataValid = valid;
	}
}
