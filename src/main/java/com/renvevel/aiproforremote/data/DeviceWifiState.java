package com.renvevel.aiproforremote.data;

/**
 * One network of the phone's Wi-Fi scan: its name and its signal level (dBm).
 */
public class DeviceWifiState {
	public String mStrDeviceWifiName;
	/**
	 * Signal level in dBm, so a value closer to zero is stronger.
	 */
	public int mISingalLevel;

	public DeviceWifiState(String strDeviceWifiName, int iSingalLevel) {
		mStrDeviceWifiName = strDeviceWifiName;
		mISingalLevel = iSingalLevel;
	}
}
