package com.renvevel.aiproforremote.wifi;

import android.content.Context;
import android.net.wifi.SoftApConfiguration;
import android.net.wifi.WifiManager;

/**
 * The phone's Wi-Fi hotspot, which the camera joins as a station. startWifiAp sets the name and
 * password and turns it on; stratWifiAp turns it on or off with the stored settings.
 */
public class WifiApAdmin {
	private final WifiManager mWifiManager;

	public WifiApAdmin(Context context) {
		// The application context keeps the manager from holding on to an activity.
		mWifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
	}

	public void startWifiAp(String ssid, String password) {
		// This must be set before stratWifiAp(true), so the hotspot starts with this name and WPA2
		// password.
		mWifiManager.setSoftApConfiguration(new SoftApConfiguration.Builder()
				.setSsid(ssid)
				.setPassphrase(password, SoftApConfiguration.SECURITY_TYPE_WPA2_PSK)
				.build());
		stratWifiAp(true);
	}

	public void stratWifiAp(boolean enable) {
		if (enable) {
			// station and hotspot do not run together
			mWifiManager.setWifiEnabled(false);
			// null starts the hotspot with the stored configuration, which is the one set in
			// startWifiAp.
			mWifiManager.startTetheredHotspot(null);
		} else {
			mWifiManager.stopSoftAp();
		}
	}
}
