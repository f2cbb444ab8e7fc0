/*
 * Plain stand-in for ShareSDK's entry point: the share stand-in talks to no platform, so there is
 * nothing to set up.
 */
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {

	/**
	 * Empty here, unlike ShareSDK's initSDK, which sets the SDK up.
	 */
	public static void initSDK(Context context) {
	}
}
