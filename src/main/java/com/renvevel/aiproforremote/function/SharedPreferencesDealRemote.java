package com.renvevel.aiproforremote.function;

import android.content.Context;

/**
 * The remote-control settings (cur_ver, sta_ip, upload_auto, download_by_takePhoto, ...). They
 * live in the one settings store: this name hands out the SharedPreferencesDeal instance, so
 * values set here are read through SharedPreferencesDeal too, and the other way round.
 */
public class SharedPreferencesDealRemote {

	public static SharedPreferencesDeal getInstance(Context context) {
		return SharedPreferencesDeal.getInstance(context);
	}

	/**
	 * Null until a getInstance(Context) call, through either class, has run.
	 */
	public static SharedPreferencesDeal getInstance() {
		return SharedPreferencesDeal.getInstance();
	}
}
