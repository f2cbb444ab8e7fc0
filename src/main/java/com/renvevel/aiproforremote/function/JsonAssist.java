package com.renvevel.aiproforremote.function;

/**
 * The other name of GsonUtil.toJson, kept for its callers.
 */
public class JsonAssist {

	/**
	 * Only delegates, so the output matches GsonUtil.toJson exactly.
	 */
	public static String toJSON(Object object) {
		return GsonUtil.toJson(object);
	}
}
