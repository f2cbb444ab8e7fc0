package com.renvevel.aiproforremote.function;

import com.google.gson.Gson;

/**
 * Reads server replies into their objects.
 */
public class GsonDeal {

	/**
	 * Throws com.google.gson.JsonSyntaxException when the string is not JSON of that shape.
	 */
	public static <T> T jsonObjectFromString(String json, Class<T> classOfT) {
		// A null json gives null rather than an exception.
		return new Gson().fromJson(json, classOfT);
	}
}
