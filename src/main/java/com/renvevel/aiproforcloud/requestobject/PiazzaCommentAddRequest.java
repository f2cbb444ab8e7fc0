/*
 * Request body for adding a comment to a shared item. It holds the comment text, the share id and
 * the logged-in user's id as a string.
 */
package com.renvevel.aiproforcloud.requestobject;

import com.renvevel.aiproforremote.manager.UserInfoRecord;

public class PiazzaCommentAddRequest {
	String commentContent;
	String userId;
	String shareId;

	public PiazzaCommentAddRequest(String strComments, String strShareID) {
		this.commentContent = strComments;
		// The numeric login id is turned into a String here, so it is sent as text rather than as
		// a number.
		this.userId = String.valueOf(UserInfoRecord.getInstance().getLoginUserId());
		this.shareId = strShareID;
	}

	public String getCommentContent() {
		return commentContent;
	}

	public String getShareId() {
		return shareId;
	}

	public String getUserId() {
		return userId;
	}

}
