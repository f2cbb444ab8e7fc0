/*
 * Request body for sharing a driving record. It carries the record ids and the GPS and resource
 * counts, and takes the user id from the logged-in user when it is built.
 */
package com.renvevel.aiproforcloud.requestobject;

import com.renvevel.aiproforremote.manager.UserInfoRecord;

/**
 * 
 * {"recordId":"331b1c74a9a3d9533001971d3524a9e0",
 * "deviceRecordId":"11b12c74a9a3d95330019","userId":1,"gpsDataCount":"1","resourceCount":"2"}
 *
 */
public class DrivingShareRequest {
	String recordId;
	String deviceRecordId;
	int userId;
	int gpsDataCount;
	int resourceCount;

	/**
	 * The parameter order is not the field order. deviceRecordId comes before recordId, and
	 * resourceCount before gpsDataCount, so callers must pass the arguments in this order.
	 */
	public DrivingShareRequest(String deviceRecordId, String recordId, int resourceCount, int gpsDataCount) {
		this.recordId = recordId;
		this.deviceRecordId = deviceRecordId;
		// The user id is read once here, so the request keeps the id of whoever was logged in when
		// it was built.
		this.userId = UserInfoRecord.getInstance().getLoginUserId();
		this.gpsDataCount = gpsDataCount;
		this.resourceCount = resourceCount;
	}

	public int getUserId() {
		return userId;
	}

	public String getDeviceRecordId() {
		return deviceRecordId;
	}

	public String getRecordId() {
		return recordId;
	}

	public int getGpsDataCount() {
		return gpsDataCount;
	}

	public int getResourceCount() {
		return resourceCount;
	}

}
