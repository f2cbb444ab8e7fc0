package com.renvevel.aiproforremote.function;

import com.google.gson.Gson;

/**
 * Writes request objects as JSON: their fields by name, null fields left out. JsonAssist.toJSON
 * does the same job through this class.
 */
public class GsonUtil {

	public static String toJson(Object object) {
		// A null object gives the text null.
		return new Gson().toJson(object);
	}
}
