/*
 * Request body for downloading several files at once. It holds a map of file entries and the
 * logged-in user's id as a string.
 */
package com.renvevel.aiproforcloud.requestobject;

import com.renvevel.aiproforremote.manager.UserInfoRecord;

import java.util.Map;

/**
 * { "userId":3,"fileEntry":
 *  { "nlpWphb":"ON1NJQ-3A17FD80-a181-4350-a8b5-769e8c7c5f65.mp4" } }
 */
public class ResourceDownLoadRequestByList {
	Map<String, String> fileEntry;
	String userId;

	public ResourceDownLoadRequestByList(Map<String, String> strFileEntry) {
		// The caller's map is kept by reference, not copied. Changes made to it before sending
		// show up in the request.
		fileEntry = strFileEntry;
		userId = String.valueOf(UserInfoRecord.getInstance().getLoginUserId());
	}

	public Map<String, String> getFileEntry() {
		return fileEntry;
	}

	public String getUserId() {
		return userId;
	}
}
