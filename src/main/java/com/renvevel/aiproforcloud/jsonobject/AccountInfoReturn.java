package com.renvevel.aiproforcloud.jsonobject;

/**
 * Reply of the account queries: {success, data:AccountInfo}. Callers test "success" on the raw
 * JSON before reading data.
 */
public class AccountInfoReturn {
	AccountInfo data;

	/**
	 * Only data is mapped; this class has no success field of its own.
	 */
	public AccountInfo getData() {
		return data;
	}
}
