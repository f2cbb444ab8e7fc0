/*
 * Pairs a product string with a user id; only the user id has a getter.
 */
package com.renvevel.aiproforcloud.jsonobject;

public class ProductNumber {
	String product;
	int userId;

	public ProductNumber(String product, int userId) {
		this.product = product;
		this.userId = userId;
	}

	public int getUserId() {
		return userId;
	}
}
