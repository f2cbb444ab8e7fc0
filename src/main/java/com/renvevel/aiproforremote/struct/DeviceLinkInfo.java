package com.renvevel.aiproforremote.struct;

/**
 * Wi-Fi name and password of one camera.
 */
public class DeviceLinkInfo {
	/**
	 * Public and mutable. Either field may be null, and nothing here checks them.
	 */
	public String ssid;
	public String password;

	public DeviceLinkInfo(String ssid, String password) {
		this.ssid = ssid;
		this.password = password;
	}
}
