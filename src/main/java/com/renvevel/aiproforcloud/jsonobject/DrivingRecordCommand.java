package com.renvevel.aiproforcloud.jsonobject;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks for the driving records of a user's products; the product ids are added one by one.
 */
public class DrivingRecordCommand {
	int userId;
	/**
	 * Starts empty, so a command sent before any addProductId carries an empty product list.
	 */
	List<Integer> productIds = new ArrayList<Integer>();

	public DrivingRecordCommand(int userId) {
		this.userId = userId;
	}

	public void addProductId(int productId) {
		productIds.add(productId);
	}

	public int getUserId() {
		return userId;
	}
}
