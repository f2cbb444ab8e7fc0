package com.renvevel.aiproforcloud.jsonobject;

import java.util.List;

/**
 * Reply listing the pictures of a driving record: {success, data:[DrivingResourceInfo]}.
 */
public class DrivingResourceReturn {
	List<DrivingResourceInfo> data;

	/**
	 * Only data is mapped; the reply's success flag is not read here.
	 */
	public List<DrivingResourceInfo> getData() {
		return data;
	}
}
