/*
 * Request body for downloading a single resource by file name and id. It uses the logged-in user's
 * id, and its resource type can be changed after it is built.
 */
package com.renvevel.aiproforcloud.requestobject;

import com.renvevel.aiproforremote.manager.UserInfoRecord;

public class ResourceDownLoadRequest {
	String fileName;
	String resourceId;
	String userId;
	String resourceType;

	public String getResourceType() {
		return resourceType;
	}

	/**
	 * This is the only way to replace the type the constructor sets. Callers must call it before
	 * the request is sent.
	 */
	public void setResourceType(String resourceType) {
		this.resourceType = resourceType;
	}

	/**
	 * 构造函数，<br>
	 * 资源类型默认为Picture，<br>
	 * 该函数自动设置。
	 * @param strFileName 文件名称
	 * @param strResourceId 文件ID
	 */
	public ResourceDownLoadRequest(String strFileName, String strResourceId) {
		fileName = strFileName;
		resourceId = strResourceId;
		// The user id is captured once as a String, when the object is built.
		userId = String.valueOf(UserInfoRecord.getInstance().getLoginUserId());
		resourceType = "Picture";
	}

	public String getFileName() {
		return fileName;
	}

	public String getResourceId() {
		return resourceId;
	}

	public String getUserId() {
		return userId;
	}

}
