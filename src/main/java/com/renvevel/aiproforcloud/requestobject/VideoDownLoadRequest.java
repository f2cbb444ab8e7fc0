/*
 * Request body for downloading video files. It holds a map of file entries, a caller-chosen
 * resource type and the logged-in user's id as a string.
 */
package com.renvevel.aiproforcloud.requestobject;

import com.renvevel.aiproforremote.manager.UserInfoRecord;

import java.util.Map;

public class VideoDownLoadRequest {
	Map<String, String> fileEntry;
	String userId;
	String resourceType;

	public VideoDownLoadRequest(Map<String, String> strFileEntry, String resourceTypeTemp) {
		fileEntry = strFileEntry;
		userId = String.valueOf(UserInfoRecord.getInstance().getLoginUserId());
		// There is no default type here. A null argument stays null.
		resourceType = resourceTypeTemp;
	}

	public Map<String, String> getFileEntry() {
		return fileEntry;
	}

	public String getUserId() {
		return userId;
	}

	public String getResourceType() {
		return resourceType;
	}

}
