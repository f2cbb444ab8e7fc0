package com.renvevel.aiproforremote.object;

import android.graphics.Bitmap;

/**
 * A thumbnail to show on the map at a position.
 */
public class ThumbnailObject {
	/**
	 * There are no setters, so the position and bitmap are fixed once constructed. The coordinates
	 * are not range-checked.
	 */
	private double latitude;
	private double longitude;
	private Bitmap bmp;
	private String id;

	/**
	 * id names the resource the thumbnail belongs to; it may be null.
	 */
	public ThumbnailObject(double latitude, double longitude, Bitmap bmp, String id) {
		this.latitude = latitude;
		this.longitude = longitude;
		this.bmp = bmp;
		this.id = id;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public Bitmap getBmp() {
		return bmp;
	}
}
