package com.renvevel.aiproforcloud.jsonobject;

/**
 * One GPS fix of a driving track: position, course in degrees, speed in km/h and time in
 * milliseconds. The natural order is by time, earliest first.
 */
public class DeviceGPSData implements Comparable<DeviceGPSData> {
	double latitude;
	double longitude;
	double course;
	float speed;
	long time;

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public double getCourse() {
		return course;
	}

	public float getSpeed() {
		return speed;
	}

	public long getTime() {
		return time;
	}

	@Override
	public int compareTo(DeviceGPSData another) {
		// Long.compare avoids the overflow that subtracting two millisecond times could hit.
		// Sorting the fixes puts them in driving order.
		return Long.compare(time, another.time);
	}
}
