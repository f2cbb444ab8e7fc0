package com.renvevel.aiproforcloud.jsonobject;

/**
 * Names the piazza share to approve or collect; the cloud takes the user from the session.
 */
public class ApprovalInfo {
	/**
	 * The only field sent, under the JSON key shareId.
	 */
	String shareId;

	public ApprovalInfo(String shareId) {
		this.shareId = shareId;
	}

	public String getShareId() {
		return shareId;
	}
}
