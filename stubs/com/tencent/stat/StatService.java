/*
 * Plain stand-in for Tencent MTA's statistics service: it sends nothing; with debugging on, each
 * custom event is written to the log.
 */
package com.tencent.stat;

import android.content.Context;
import android.util.Log;

import java.util.Arrays;

public class StatService {

	public static void trackCustomEvent(Context context, String event, String... args) {
		if (StatConfig.debug)
			Log.d("StatService", event + " " + Arrays.toString(args));
	}
}
