package com.renvevel.aiproforcloud.jsonobject;

/**
 * A logout record: the user and the time of the logout in milliseconds.
 */
public class LogoutObject {
	long userId;
	/**
	 * In milliseconds. Unlike userId it has no getter; only the sent body carries it.
	 */
	long logoutTime;

	public LogoutObject(long userId, long logoutTime) {
		this.userId = userId;
		this.logoutTime = logoutTime;
	}

	public long getUserId() {
		return userId;
	}
}
