package com.renvevel.aiproforcloud.jsonobject;

/**
 * A file kept on the cloud: its resource id, its file name and where it was taken. A coordinate
 * of 0 means none is known.
 */
public class BaseResourceInfo {
	String id;
	String fileName;
	double longitude;
	double latitude;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	/**
	 * The coordinates have no setters; only the cloud's reply fills them. Test for 0 before
	 * placing a file on a map.
	 */
	public double getLongitude() {
		return longitude;
	}

	public double getLatitude() {
		return latitude;
	}
}
