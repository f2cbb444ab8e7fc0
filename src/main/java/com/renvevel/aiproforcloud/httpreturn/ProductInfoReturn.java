package com.renvevel.aiproforcloud.httpreturn;

/**
 * A product (device) bound to the account: its id and its name.
 */
public class ProductInfoReturn {
	int id;
	String name;

	/**
	 * Also built from the stored rows when the cloud cannot be reached.
	 */
	public ProductInfoReturn(int id, String name) {
		this.id = id;
		this.name = name;
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}
