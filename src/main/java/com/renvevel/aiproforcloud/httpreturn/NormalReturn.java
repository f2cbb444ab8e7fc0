package com.renvevel.aiproforcloud.httpreturn;

/**
 * The cloud's plain reply: {success, errorMessage, data}, data being a text (a message, a path or
 * a link).
 */
public class NormalReturn {
	boolean success;
	String errorMessage;
	String data;

	/**
	 * Check this before using data; what data means depends on the request.
	 */
	public boolean isSuccess() {
		return success;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	public String getData() {
		return data;
	}
}
