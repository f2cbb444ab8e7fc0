package com.renvevel.aiproforcloud.jsonobject;

import java.util.List;

/**
 * Reply of the resource list: {success, errorMessage, data:[ResourceInfo]}. errorMessage is
 * "sessionTimeout" when the session is no longer known.
 */
public class ResourceInfoReturn {
	boolean success;
	String errorMessage;
	List<ResourceInfo> data;

	public boolean isSuccess() {
		return success;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	/**
	 * Read only when isSuccess is true; a failed reply is explained by errorMessage.
	 */
	public List<ResourceInfo> getData() {
		return data;
	}
}
