/*
 * A serializable holder for one shared item: its id, title, address id, resource id, focus id,
 * list position, and approval, collection and comment counters.
 */
package com.renvevel.aiproforremote.entity;

import com.renvevel.aiproforremote.adapter.piazaAdapter;

import java.io.Serializable;

public class PiazzaFunction implements Serializable {
	/**
	 * The iComment argument is accepted but not stored, and the three counters start at 0 until
	 * their setters are called.
	 */
	public PiazzaFunction(piazaAdapter.IComment iComment, String shareId, String addressId, int position, String shareTitle, String resid, String focusId) {
		this.shareId = shareId;
		this.shareTitle = shareTitle;
		pos = position;
		this.resid = resid;
		this.focusId = focusId;
		this.addressId = addressId;
	}

	public int getApprovalCount() {
		return approvalCount;
	}

	public void setApprovalCount(int approvalCount) {
		this.approvalCount = approvalCount;
	}

	public int getCollectionCount() {
		return collectionCount;
	}

	public void setCollectionCount(int collectionCount) {
		this.collectionCount = collectionCount;
	}

	public int getCommentCount() {
		return commentCount;
	}

	public void setCommentCount(int commentCount) {
		this.commentCount = commentCount;
	}

	int approvalCount;
	int collectionCount;
	int commentCount;
	public String shareId;
	public String shareTitle;
	public int pos;
	public String resid;
	public String focusId;
	public String addressId;
}
