/*
 * Request body for sharing resources publicly. It holds a map of content ids, a description and
 * the logged-in user's id, all taken when the object is built.
 */
package com.renvevel.aiproforcloud.requestobject;

import com.renvevel.aiproforremote.manager.UserInfoRecord;

import java.util.Map;

public class ResourceShareToPiaza {
	Map<String, String> contentIdMap;
	String userId;
	String shareDescription;

	public ResourceShareToPiaza(Map<String, String> strFileEntry, String shareDescription) {
		// Only a reference to the map is kept, so the caller must not change it before the request
		// is sent.
		this.contentIdMap = strFileEntry;
		this.userId = String.valueOf(UserInfoRecord.getInstance().getLoginUserId());
		this.shareDescription = shareDescription;
	}

	public Map<String, String> getContentIdMap() {
		return contentIdMap;
	}

	public String getShareDescription() {
		return shareDescription;
	}

	public String getUserId() {
		return userId;
	}

}
