package com.renvevel.aiproforcloud.jsonobject;

/**
 * Reply holding the GPS fixes of a track: {success, data:[DeviceGPSData]}.
 */
public class DeviceGPSDataReturn {
	DeviceGPSData[] data;

	/**
	 * The fixes come in the reply's order; Arrays.sort orders them by time.
	 */
	public DeviceGPSData[] getData() {
		return data;
	}
}
