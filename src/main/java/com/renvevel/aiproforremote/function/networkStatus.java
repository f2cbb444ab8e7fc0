package com.renvevel.aiproforremote.function;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.renvevel.aiproforremote.app.Application;

/**
 * The kind of network the phone is connected through.
 */
public class networkStatus {

	/**
	 * 1 Wi-Fi, 2 a 2G mobile network, 3 any faster mobile network (3G and later), 0 no connection
	 * or another kind. "No upload on mobile data" blocks 2 and 3.
	 */
	public int getNetStatus() {
		ConnectivityManager cm = (ConnectivityManager) Application.getInstance()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Null when no network is active.
		NetworkInfo info = cm.getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			return 0;
		}
		if (info.getType() == ConnectivityManager.TYPE_WIFI) {
			return 1;
		}
		if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
			switch (info.getSubtype()) {
			case TelephonyManager.NETWORK_TYPE_GPRS:
			case TelephonyManager.NETWORK_TYPE_EDGE:
			case TelephonyManager.NETWORK_TYPE_CDMA:
			case TelephonyManager.NETWORK_TYPE_1xRTT:
			case TelephonyManager.NETWORK_TYPE_IDEN:
			case TelephonyManager.NETWORK_TYPE_GSM:
				// These are the 2G subtypes; every other mobile subtype, unknown ones included,
				// counts as 3.
				return 2;
			default:
				return 3;
			}
		}
		return 0;
	}
}
