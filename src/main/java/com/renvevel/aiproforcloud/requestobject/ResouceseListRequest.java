package com.renvevel.aiproforcloud.requestobject;

/**
 * Asks for one page of the user's cloud files of one type ("Picture" or "Video"), newest first.
 * page counts from 1; size is the number of files per page.
 */
public class ResouceseListRequest {
	int userId;
	String resourceType;
	int page;
	int size;

	/**
	 * With size 20, page 1 is the 20 newest files and page 2 the next 20. page has no getter.
	 */
	public ResouceseListRequest(int userId, String resourceType, int page, int size) {
		this.userId = userId;
		this.resourceType = resourceType;
		this.page = page;
		this.size = size;
	}

	public int getUserId() {
		return userId;
	}

	public String getResourceType() {
		return resourceType;
	}

	public int getSize() {
		return size;
	}
}
