/*
 * Plain stand-in for ShareSDK's share platform: a named target; ShareParams holds what one share to
 * it would carry (the values given to the one-key share, by name).
 */
package cn.sharesdk.framework;

import java.util.HashMap;
import java.util.Map;

public abstract class Platform {

	public abstract String getName();

	public static class ShareParams {
		final HashMap<String, Object> values;

		public ShareParams(Map<String, Object> values) {
			this.values = new HashMap<String, Object>(values);
		}
	}
}
