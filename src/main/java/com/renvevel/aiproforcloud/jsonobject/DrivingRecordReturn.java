package com.renvevel.aiproforcloud.jsonobject;

import java.util.List;

/**
 * Reply of the driving record list: {success, errorMessage, data:[DrivingRecordInfo]}.
 */
public class DrivingRecordReturn {
	boolean success;
	String errorMessage;
	List<DrivingRecordInfo> data;

	public boolean isSuccess() {
		return success;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	/**
	 * Read only after isSuccess is true; errorMessage explains a failure.
	 */
	public List<DrivingRecordInfo> getData() {
		return data;
	}
}
