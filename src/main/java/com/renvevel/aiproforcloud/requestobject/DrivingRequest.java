package com.renvevel.aiproforcloud.requestobject;

/**
 * Asks for the driving records of one device (id) of the user.
 */
public class DrivingRequest {
	int userId;
	/**
	 * A boxed Long, so unlike userId it can be null.
	 */
	Long id;

	public DrivingRequest(int userId, Long id) {
		this.userId = userId;
		this.id = id;
	}

	public int getUserId() {
		return userId;
	}

	public Long getId() {
		return id;
	}
}
